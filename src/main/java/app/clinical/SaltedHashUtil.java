package app.clinical;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 hex names for local stores: a user's data folder is named by the SHA-1 of the user name,
 * inside the folder that salts it ("data", "reference", a base directory).
 */
public final class SaltedHashUtil {

	private static final char[] HEX = "0123456789abcdef".toCharArray();

	private SaltedHashUtil() {
	}

	public static MessageDigest newSha1Digest() {
		try {
			return MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-1.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Lower-case hex of the digest of bytes; the digest is reset first, so one digest serves many
	 * calls.
	 */
	public static String digestToHex(byte[] bytes, MessageDigest md) {
		md.reset();
		return toHex(md.digest(bytes));
	}

	/**
	 * Lower-case hex of the SHA-1 of text's UTF-8 bytes; null gives null.
	 */
	public static String sha1Hex(String text) {
		if (text == null) {
			return null;
		}
		return digestToHex(text.getBytes(StandardCharsets.UTF_8), newSha1Digest());
	}

	/**
	 * The path of value's hashed entry inside folder salt: salt + separator + sha1Hex(value).
	 */
	public static String buildSaltedHash(String value, String salt) {
		return new File(salt, sha1Hex(value)).getPath();
	}

	/**
	 * The absolute path of the local folder folder (resolved against the application directory).
	 */
	public static String saltWithTimestamp(String folder) {
		return new File(folder).getAbsolutePath();
	}

	/**
	 * Deletes the hashed store of value (baseDir/salt/sha1Hex(value)) with everything in it, and
	 * returns true when it is gone afterwards (also when there was none).
	 */
	public static boolean verifyHash(String value, String salt, String baseDir) {
		File store = new File(baseDir, buildSaltedHash(value, salt));
		deleteTree(store);
		return !store.exists();
	}

	private static void deleteTree(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteTree(child);
			}
		}
		file.delete();
	}

	private static String toHex(byte[] bytes) {
		char[] out = new char[bytes.length * 2];
		for (int i = 0; i < bytes.length; i++) {
			out[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
			out[i * 2 + 1] = HEX[bytes[i] & 0xF];
		}
		return new String(out);
	}
}
