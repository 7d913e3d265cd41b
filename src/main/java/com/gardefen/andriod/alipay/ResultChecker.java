/*
 * checkSign cuts the result={...} part out of the content and splits it at &sign_type= into the
 * signed text and a trailer. It then reads sign_type and sign from their quotes and hands the text
 * and signature to doCheck with the configured public key.
 */
package com.gardefen.andriod.alipay;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * 对支付结果的签名进行验证. The secure-pay result string has the form
 * resultStatus={9000};memo={...};result={...&sign_type="RSA"&sign="..."}; the signed part of the
 * result is checked against Alipay's public key (PartnerConfig.RSA_ALIPAY_PUBLIC).
 */
public class ResultChecker {

	/** The result string could not be read. */
	public static final int RESULT_INVALID_PARAM = 0;
	/** The signature does not match. */
	public static final int RESULT_CHECK_SIGN_FAILED = 1;
	/** The signature matches. */
	public static final int RESULT_CHECK_SIGN_SUCCEED = 2;

	private String mContent;

	public ResultChecker(String content) {
		this.mContent = content;
	}

	/**
	 * @return RESULT_CHECK_SIGN_SUCCEED only when the result is signed with RSA and the signature
	 *         verifies, RESULT_CHECK_SIGN_FAILED (1) when it is signed otherwise or does not
	 *         verify, RESULT_INVALID_PARAM when the string cannot be read or carries no sign_type
	 */
	public int checkSign() {
		// Starts as success and is only lowered by the checks below.
		int retVal = RESULT_CHECK_SIGN_SUCCEED;
		try {
			String result = getValue(mContent, "result");
			if (result == null) {
				return RESULT_INVALID_PARAM;
			}
			int signTypeIndex = result.indexOf("&sign_type=");
			if (signTypeIndex < 0) {
				return RESULT_INVALID_PARAM;
			}
			// The signed content is everything before &sign_type=.
			String signContent = result.substring(0, signTypeIndex);
			// Worked example: for the result partner="1"&sign_type="RSA"&sign="abc", signContent
			// is partner="1", signType is RSA and sign is abc.
			String signType = getQuoted(result, "sign_type=");
			String sign = getQuoted(result, "&sign=");
			// Any one of these conditions gives FAILED. doCheck returning false covers an
			// unreadable key or signature as well as a real mismatch.
			if (!"RSA".equalsIgnoreCase(signType) || sign == null
					|| !doCheck(signContent, sign, PartnerConfig.RSA_ALIPAY_PUBLIC)) {
				retVal = RESULT_CHECK_SIGN_FAILED;
			}
		} catch (Exception e) {
			// Also covers a null content, which throws inside getValue.
			retVal = RESULT_INVALID_PARAM;
		}
		return retVal;
	}

	/** The text between key={ and the closing brace (the last one for "result"). */
	private static String getValue(String content, String key) {
		// The prefix includes "={", so "result" does not match inside "resultStatus={".
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		// The end is the last closing brace in the whole content, so the value runs up to the end
		// of the final field.
		int end = content.lastIndexOf("}");
		// No closing brace after the prefix gives null.
		if (end < start) {
			return null;
		}
		return content.substring(start, end);
	}

	/** The text between the quotes after key, e.g. sign_type="RSA" gives RSA. */
	private static String getQuoted(String content, String key) {
		int start = content.indexOf(key + "\"");
		if (start < 0) {
			return null;
		}
		// Skips the key and its opening quote.
		start += key.length() + 1;
		int end = content.indexOf("\"", start);
		if (end < 0) {
			return null;
		}
		return content.substring(start, end);
	}

	private static boolean doCheck(String content, String sign, String publicKey) {
		try {
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			// The key is Base64 X.509 SubjectPublicKeyInfo data. The content is hashed as UTF-8
			// under SHA1withRSA, and the signature text is also Base64.
			byte[] encodedKey = Base64.decode(publicKey, Base64.DEFAULT);
			PublicKey pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initVerify(pubKey);
			signature.update(content.getBytes("utf-8"));
			return signature.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			// Any decoding or key error counts as a failed check, not as invalid input.
			return false;
		}
	}
}
