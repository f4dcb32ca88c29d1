/*
 * Base for password-based encryption schemes, where subclasses supply whole-buffer encryption,
 * streaming decryption and a factory for a deciphering input stream. decryptStream is the shared
 * path: it parses a versioned header and hands the rest of the same stream, with the parsed salt,
 * IV and iteration count, to createCipherStream.
 */
package app.clinical;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

import lombok.SneakyThrows;

public abstract class EncryptionScheme
{
	protected static final int FORMAT_VERSION_1 = 1;
	protected static final int FORMAT_VERSION_2 = 2;
	protected static final int DEFAULT_ITERATION_COUNT = 65536;
	public static int iterationCount = DEFAULT_ITERATION_COUNT;
	protected static final int KEY_BITS = 256;

	public abstract byte[] encrypt(byte[] cleartext, char[] password) throws IOException;
	public abstract byte[] decrypt(byte[] encrypted, char[] password) throws IOException;

	public abstract InputStream createCipherStream(InputStream encrypted,
												   char[] password,
												   byte[] salt,
												   byte[] iv,
												   int iterationCount)
		throws InvalidAlgorithmParameterException,
			InvalidKeyException,
			NoSuchAlgorithmException,
			InvalidKeySpecException,
			NoSuchPaddingException;

	/**
	 * SneakyThrows lets IOException from the header reads escape undeclared, so a truncated header
	 * throws, while an unknown version or a key setup failure returns null.
	 */
	@SneakyThrows
	public final InputStream decryptStream(InputStream encrypted, char[] password)
	{
		DataInputStream dataInputStream = new DataInputStream(encrypted);
		int formatVersion = dataInputStream.readInt();
		if(formatVersion != FORMAT_VERSION_1 && formatVersion != FORMAT_VERSION_2)
			return null;

		// Version 1 headers carry no count and use the default; in a version 2 header the second
		// int is the count, e.g. ints 2 then 100000 give 100000 iterations.
		int iterationCount = DEFAULT_ITERATION_COUNT;
		if(formatVersion == FORMAT_VERSION_2)
			iterationCount = dataInputStream.readInt();

		byte[] salt = new byte[dataInputStream.readInt()];
		dataInputStream.readFully(salt);
		// The int must still be consumed so that the IV length is read from the right offset.
		dataInputStream.readInt(); // Read and discarded

		byte[] iv = new byte[dataInputStream.readInt()];
		dataInputStream.readFully(iv);
		try
		{
			// The stream now sits just past the IV, so the cipher stream starts at the first
			// encrypted byte.
			return createCipherStream(dataInputStream, password, salt, iv, iterationCount);
		}
		catch (GeneralSecurityException e)
		{
			return null;
		}
	}

	public abstract void decryptToStream(InputStream encrypted, OutputStream cleartextOut, char[] password) throws IOException;

	public boolean saveToFile(File zipFile, byte[] encryptedPassword, char[] inputPassword)
	{
		Log.debug("This method is only used on the CoreExtra delegate. You probably don't want to use it anyway!");
		return false;
	}

	public void decryptToStreamWithPassword(InputStream encrypted, OutputStream cleartextOut, String password) throws IOException
	{
		decryptToStream(encrypted, cleartextOut, password.toCharArray());
	}
}
