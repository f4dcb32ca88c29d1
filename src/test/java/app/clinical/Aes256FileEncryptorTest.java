package app.clinical;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class Aes256FileEncryptorTest {

	private final byte[] clear = "patient record: 1234".getBytes(StandardCharsets.UTF_8);

	@Test
	void encryptedDataDecryptsWithThePassword() throws IOException {
		Aes256FileEncryptor encryptor = new Aes256FileEncryptor();
		byte[] encrypted = encryptor.encrypt(clear, "s3cret".toCharArray());
		assertFalse(Arrays.equals(clear, Arrays.copyOfRange(encrypted, encrypted.length - clear.length, encrypted.length)));
		assertArrayEquals(clear, encryptor.decrypt(encrypted, "s3cret".toCharArray()));
	}

	@Test
	void wrongPasswordDoesNotDecrypt() throws IOException {
		Aes256FileEncryptor encryptor = new Aes256FileEncryptor();
		byte[] encrypted = encryptor.encrypt(clear, "s3cret".toCharArray());
		// A wrong key almost always breaks the padding (IOException); if the padding happens to
		// pass, the bytes are still not the clear text.
		try {
			assertFalse(Arrays.equals(clear, encryptor.decrypt(encrypted, "wrong".toCharArray())));
		} catch (IOException expected) {
			// the usual outcome
		}
	}
}
