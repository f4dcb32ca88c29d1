/*
 * Encrypts a byte array under a password into one self-describing blob: a header holding the
 * format version, iteration count, salt, key size and IV, followed by the AES ciphertext. Each
 * call to encrypt draws a fresh salt and IV from the shared SecureRandom, so encrypting the same
 * data twice gives different output. For decryption, the inherited decryptStream reads the header,
 * and createCipherStream builds a decrypting stream from a salt, IV and iteration count.
 * saveToFile wraps encrypt for writing key files.
 */
package app.clinical;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The platform's file encryption: AES-256 (CBC, PKCS5 padding) with a key derived from the
 * password by PBKDF2 (HMAC-SHA256) over a random salt. The output starts with the format 2 header
 * that EncryptionScheme.decryptStream reads.
 */
public class Aes256FileEncryptor extends EncryptionScheme
{
	private static final String CIPHER = "AES/CBC/PKCS5Padding";
	private static final String KEY_DERIVATION = "PBKDF2WithHmacSHA256";
	private static final int SALT_BYTES = 16;
	private static final int IV_BYTES = 16;

	private final SecureRandom random = new SecureRandom();

	@Override
	public byte[] encrypt(byte[] cleartext, char[] password) throws IOException
	{
		byte[] salt = new byte[SALT_BYTES];
		byte[] iv = new byte[IV_BYTES];
		random.nextBytes(salt);
		random.nextBytes(iv);
		// The inherited count is read once, so the value used to derive the key is the same one
		// written into the header.
		int iterations = iterationCount;
		byte[] ciphertext;
		try
		{
			Cipher cipher = Cipher.getInstance(CIPHER);
			cipher.init(Cipher.ENCRYPT_MODE, deriveKey(password, salt, iterations), new IvParameterSpec(iv));
			ciphertext = cipher.doFinal(cleartext);
		}
		catch (GeneralSecurityException e)
		{
			// Every security failure, such as a missing algorithm, is reported as an IOException,
			// so callers handle one exception type.
			throw new IOException("Encryption failed", e);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// The header order is fixed: version, iterations, salt length, salt, key bits, IV length,
		// IV. The ciphertext follows with no length prefix and runs to the end of the data, so
		// reordering these writes makes saved files unreadable.
		out.writeInt(FORMAT_VERSION_2);
		out.writeInt(iterations);
		out.writeInt(salt.length);
		out.write(salt);
		out.writeInt(KEY_BITS);
		out.writeInt(iv.length);
		out.write(iv);
		out.write(ciphertext);
		out.flush();
		return bytes.toByteArray();
	}

	/**
	 * A wrong password or damaged data throws IOException.
	 */
	@Override
	public byte[] decrypt(byte[] encrypted, char[] password) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Decryption reuses the streaming path, and the whole cleartext is held in memory.
		decryptToStream(new ByteArrayInputStream(encrypted), out, password);
		return out.toByteArray();
	}

	@Override
	public InputStream createCipherStream(InputStream encrypted, char[] password, byte[] salt, byte[] iv, int iterationCount)
		throws InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			InvalidKeySpecException,
			NoSuchPaddingException
	{
		Cipher cipher = Cipher.getInstance(CIPHER);
		cipher.init(Cipher.DECRYPT_MODE, deriveKey(password, salt, iterationCount), new IvParameterSpec(iv));
		return new CipherInputStream(encrypted, cipher);
	}

	@Override
	public void decryptToStream(InputStream encrypted, OutputStream cleartextOut, char[] password) throws IOException
	{
		InputStream in = decryptStream(encrypted, password);
		// A null stream means the header was not recognised as a known format.
		if (in == null)
			throw new IOException("Not an encrypted file of a known format");
		byte[] buffer = new byte[8192];
		int read;
		while ((read = in.read(buffer)) != -1)
			cleartextOut.write(buffer, 0, read);
		cleartextOut.flush();
	}

	/** Writes the data, encrypted under the password, to the file (the databases' key files). */
	@Override
	public boolean saveToFile(java.io.File file, byte[] data, char[] password)
	{
		try
		{
			// Files.write creates the file, or truncates an existing one, before writing.
			java.nio.file.Files.write(file.toPath(), encrypt(data, password));
			return true;
		}
		catch (IOException e)
		{
			DiagnosticLog.logException(e);
			// Failures are logged and reported as false rather than thrown.
			return false;
		}
	}

	private static SecretKeySpec deriveKey(char[] password, byte[] salt, int iterations)
		throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, KEY_BITS);
		try
		{
			byte[] key = SecretKeyFactory.getInstance(KEY_DERIVATION).generateSecret(spec).getEncoded();
			return new SecretKeySpec(key, "AES");
		}
		finally
		{
			// The spec's own copy of the password is wiped even when key derivation throws; the
			// caller's array is left unchanged.
			spec.clearPassword();
		}
	}
}
