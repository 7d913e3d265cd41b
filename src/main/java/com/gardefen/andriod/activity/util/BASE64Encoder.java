/*
 * Turns bytes into Base64 text, '=' padded.
 */
package com.gardefen.andriod.activity.util;

/**
 * Base64编码
 * Encodes bytes as Base64 text in lines of 76 characters (57 bytes), each line ended by a line
 * feed, as the character-encoder family it belongs to does. SystemUtil.base64Encode strips the
 * line breaks.
 */
public class BASE64Encoder {

	private static final char[] ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/".toCharArray();
	private static final int BYTES_PER_LINE = 57;

	public String encode(byte[] data) {
		// Capacity: 4 characters per started 3-byte group plus roughly one line feed per line.
		StringBuilder out = new StringBuilder((data.length + 2) / 3 * 4 + data.length / BYTES_PER_LINE + 1);
		for (int lineStart = 0; lineStart < data.length; lineStart += BYTES_PER_LINE) {
			int lineEnd = Math.min(lineStart + BYTES_PER_LINE, data.length);
			// Groups never span lines: 57 is a multiple of 3, so only the last line can end with a
			// short group.
			for (int i = lineStart; i < lineEnd; i += 3) {
				int b0 = data[i] & 0xff;
				int b1 = i + 1 < lineEnd ? data[i + 1] & 0xff : 0;
				int b2 = i + 2 < lineEnd ? data[i + 2] & 0xff : 0;
				out.append(ALPHABET[b0 >> 2]);
				out.append(ALPHABET[((b0 & 0x03) << 4) | (b1 >> 4)]);
				// E.g. one byte 0x4D gives indexes 19 and 16, "TQ", then two '=' pads, so encode
				// returns "TQ==\n"; empty input gives "".
				out.append(i + 1 < lineEnd ? ALPHABET[((b1 & 0x0f) << 2) | (b2 >> 6)] : '=');
				out.append(i + 2 < lineEnd ? ALPHABET[b2 & 0x3f] : '=');
			}
			out.append('\n');
		}
		return out.toString();
	}
}
