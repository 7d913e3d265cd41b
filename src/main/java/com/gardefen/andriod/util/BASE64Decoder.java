/*
 * Decodes Base64 by collecting four alphabet indices per group. When a group fills, it writes
 * three, two or one bytes, depending on how many '=' end it.
 */
package com.gardefen.andriod.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Base64解码
 * Decodes Base64 text, ignoring line breaks and other white space. A character outside the
 * alphabet gives CEFormatException; text that ends inside a four-character group gives
 * CEStreamExhausted.
 */
public class BASE64Decoder {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	public byte[] decodeBuffer(String text) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(text.length() * 3 / 4);
		int[] group = new int[4];
		int count = 0;
		int padding = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				continue;
			}
			int value;
			if (c == '=') {
				// Padding may only fill the last one or two places of a group.
				if (count < 2) {
					throw new CEFormatException("BASE64Decoder: misplaced padding at " + i);
				}
				value = 0;
				padding++;
			} else {
				if (padding > 0) {
					throw new CEFormatException("BASE64Decoder: data after padding at " + i);
				}
				value = ALPHABET.indexOf(c);
				if (value < 0) {
					throw new CEFormatException("BASE64Decoder: bad character '" + c + "' at " + i);
				}
			}
			group[count++] = value;
			if (count == 4) {
				// Each group of four 6-bit values holds 24 bits. For "TWE=" the indices are 19, 22
				// and 4 plus one padding place: 19<<2 | 22>>4 = 77 and (22&15)<<4 | 4>>2 = 97, and
				// the third byte is dropped because padding is 1.
				out.write((group[0] << 2) | (group[1] >> 4));
				if (padding < 2) {
					out.write(((group[1] & 0x0f) << 4) | (group[2] >> 2));
				}
				if (padding < 1) {
					out.write(((group[2] & 0x03) << 6) | group[3]);
				}
				count = 0;
				if (padding > 0) {
					// Only white space may follow a padded group.
					for (int j = i + 1; j < text.length(); j++) {
						if (!Character.isWhitespace(text.charAt(j))) {
							throw new CEFormatException("BASE64Decoder: data after padding at " + j);
						}
					}
					break;
				}
			}
		}
		// Text that stops mid-group, such as three characters with no padding, ends with count 3
		// and fails here. Empty or all-white-space text gives an empty array.
		if (count != 0) {
			throw new CEStreamExhausted();
		}
		return out.toByteArray();
	}
}
