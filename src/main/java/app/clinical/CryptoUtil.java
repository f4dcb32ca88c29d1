package app.clinical;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/** Static hashing and random byte routines.
 */
public class CryptoUtil {

    public static int defaultLength = 20;

    private static SecureRandom random = new SecureRandom();
    
    private CryptoUtil() {}
    
    /** Return the 256 bit SHA-256 digest of the content */
    public static byte[] sha256(byte[] content) {
        final MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            Log.error(e);
            throw new RuntimeException(e);
        }
        return md.digest(content);
    }
    
    private static byte[] charsToUtf8Bytes(char[] password) {
        final String str = new String(password);
        return toUtf8Bytes(str);
    }

    /** Return an encoded sha-hash value based on the given key */
    public static String hashPassword(String password) {
        return hashPassword(password.toCharArray());
    }

    /** Return an encoded sha-hash value based on the given key */
    public static String hashPassword(char[] pass) {
        final byte[] bytePass = charsToUtf8Bytes(pass);
        final byte[] hash = sha256(bytePass);
        return Base64Codec.encode(hash);
    }

    /** Use UTF-8 to get a byte array */
    public static byte[] toUtf8Bytes(String s) {
        final byte[] bytes;
        try {
            bytes = s.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.error(e);
            throw new RuntimeException("Unable to use UTF-8 to get password bytes!");
        }
        return bytes;
    }

    /** Return the requested number of random bytes
     * @param bitLength must divide by 8
     */
    public static byte[] randomBytes(int bitLength) {
        if ((bitLength % 8) != 0) {
            Log.debug("Bit length does not divide by 8");
            return null;
        }
        final byte[] bytes = new byte[bitLength / 8];
        // Synchronize on the shared instance.
        synchronized (random) {
            random.nextBytes(bytes);
        }
        return bytes;
    }

    /** Return the 160 bit SHA-1 digest of the content */
    public static byte[] sha1(byte[] content) {
        final MessageDigest md;
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            Log.error(e);
            throw new RuntimeException(e);
        }
        return md.digest(content);
    }
}
