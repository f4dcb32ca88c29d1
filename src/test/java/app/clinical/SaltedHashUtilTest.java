/*
 * Checks that sha1Hex gives the standard SHA-1 hex digest, and that buildSaltedHash names a store
 * as the given folder plus the SHA-1 of the user name. verifyHash("alice", ...) returns true and
 * removes alice's folder, file included, while bob's folder under the same base remains.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaltedHashUtilTest {

	@Test
	void sha1HexIsTheStandardDigest() {
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SaltedHashUtil.sha1Hex("abc"));
	}

	@Test
	void saltedHashFindsOnlyTheRightUsersStore(@TempDir Path base) throws Exception {
		File alice = new File(base.toFile(), SaltedHashUtil.buildSaltedHash("alice", "data"));
		File bob = new File(base.toFile(), SaltedHashUtil.buildSaltedHash("bob", "data"));
		assertEquals(new File(new File(base.toFile(), "data"), SaltedHashUtil.sha1Hex("alice")), alice);
		assertTrue(alice.mkdirs() && bob.mkdirs());
		Files.write(new File(alice, "db.data").toPath(), new byte[] {1, 2, 3});

		assertTrue(SaltedHashUtil.verifyHash("alice", "data", base.toString()));
		assertFalse(alice.exists());
		assertTrue(bob.exists());
	}
}
