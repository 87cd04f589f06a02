/*
 * Turns text into a 64-character lowercase hex key by hashing its UTF-8 bytes with SHA-256.
 */
package net.melvetec;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * キーの作成
 */
public class KeyMaker {

	/** 文字列のSHA-256ハッシュを16進数の文字列で返す。同じ文字列からは同じキーになる */
	public static String makeHash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// %02x keeps leading zeros and prints a negative byte unsigned (-1 gives ff), so
				// the 32 digest bytes make 64 characters.
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this path is not expected to run.
			throw new IllegalStateException(e);
		}
	}
}
