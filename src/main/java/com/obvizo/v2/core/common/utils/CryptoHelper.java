/*
 * Turns text into hexadecimal message digests: toMD5 and toSHA1 both go through hash, which
 * digests the UTF-8 bytes and writes two lowercase hex digits per byte, and md5 upper-cases the
 * MD5 result.
 */
package com.obvizo.v2.core.common.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class CryptoHelper {

	/**
	 * MD5 of the text as upper case hexadecimal
	 */
	public static String md5(String text) {
		return toMD5(text).toUpperCase(Locale.US);
	}

	public static String toMD5(String text) {
		return hash("MD5", text);
	}

	public static String toSHA1(String text) {
		return hash("SHA-1", text);
	}

	private static String hash(String algorithm, String text) {
		try {
			byte[] digest = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder(digest.length * 2);
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0 to 255, so a byte of -1 prints as
				// "ff".
				sb.append(String.format(Locale.US, "%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
