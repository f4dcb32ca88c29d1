package app.clinical;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

/**
 * Base64 in the standard alphabet (encode/decode) and the URL-safe unpadded one JWTs use
 * (encodeText/encodeBytes). Every decoder reads either alphabet, with or without padding and line breaks.
 */
public final class Base64Codec {

	private Base64Codec() {
	}

	public static String encode(byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	/** The text's UTF-8 bytes, standard alphabet. */
	public static String encode(String text) {
		return encode(text.getBytes(StandardCharsets.UTF_8));
	}

	/** URL-safe, unpadded. */
	public static String encodeBytes(byte[] bytes) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
	}

	/** The text's UTF-8 bytes, URL-safe, unpadded. */
	public static String encodeText(String text) {
		return encodeBytes(text.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] decode(CharSequence encoded) {
		return decodeToBytes(encoded == null ? null : encoded.toString());
	}

	public static byte[] decode(String encoded) {
		return decodeToBytes(encoded);
	}

	/** Either alphabet, padding optional, whitespace ignored; null gives an empty array. */
	public static byte[] decodeToBytes(String encoded) {
		if (encoded == null) return new byte[0];
		StringBuilder sb = new StringBuilder(encoded.length() + 3);
		for (int i = 0; i < encoded.length(); i++) {
			char c = encoded.charAt(i);
			if (Character.isWhitespace(c) || c == '=') continue;
			sb.append(c == '-' ? '+' : c == '_' ? '/' : c);
		}
		while (sb.length() % 4 != 0) sb.append('=');
		return Base64.getDecoder().decode(sb.toString());
	}

	public static String decodeToString(String encoded) {
		return new String(decodeToBytes(encoded), StandardCharsets.UTF_8);
	}

	/**
	 * Base64 in any alphabet or layout decoded to the UTF-8 text it carries (the organisation key
	 * of a CompleteLogonReply, used as its store's key as DbKeyRequest's decoded key is).
	 */
	public static String transcode(String encoded) {
		return decodeToString(encoded);
	}

	/** SHA-256 of the bytes, standard Base64. */
	public static String hashBytes(byte[] bytes) {
		try {
			return encode(MessageDigest.getInstance("SHA-256").digest(bytes));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** SHA-256 of the text's UTF-8 bytes, standard Base64. */
	public static String hashString(String text) {
		return hashBytes(text.getBytes(StandardCharsets.UTF_8));
	}
}
