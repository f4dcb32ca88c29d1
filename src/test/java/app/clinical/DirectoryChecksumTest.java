/*
 * Checks that DirectoryChecksum.checksumDirectory depends only on the content of the files named
 * in the listing. The listing is written into a temporary folder and the listed files are filled
 * in. Each assertion recomputes the checksum after one change to the folder and compares it with
 * the first value.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The software checksum that PxBoot logs at start. */
class DirectoryChecksumTest {

	@TempDir
	Path tmp;

	/**
	 * Creates the dist folder under the JUnit temporary directory and returns its absolute path.
	 * mkdirs must run first because Files.writeString does not create missing parent folders.
	 */
	private String dist(String listing) throws Exception {
		File dir = tmp.resolve("dist").toFile();
		dir.mkdirs();
		// the listing of the installed files, in the folder (as start.sh writes it)
		Files.writeString(Path.of(dir.getPath(), DirectoryChecksum.fileListName), listing);
		return dir.getAbsolutePath();
	}

	@Test
	void checksumFollowsListedContentAndIgnoresCaseOfNames() throws Exception {
		// The listing names a.txt, lib/b.jar and the lib folder itself, each with a leading slash
		// and one entry per line.
		String dir = dist("/a.txt\n/lib/b.jar\n/lib\n");
		Files.createDirectories(Path.of(dir, "lib"));
		Files.writeString(Path.of(dir, "a.txt"), "one");
		Files.writeString(Path.of(dir, "lib", "b.jar"), "two");
		long first = DirectoryChecksum.checksumDirectory(dir);

		// A file the listing does not name leaves the checksum unchanged.
		Files.writeString(Path.of(dir, "unlisted.txt"), "not in the listing");
		assertEquals(first, DirectoryChecksum.checksumDirectory(dir));

		// After a.txt is renamed to A.TXT the checksum stays the same, so listed names are matched
		// without regard to case. Only the change of content below moves the value.
		Files.move(Path.of(dir, "a.txt"), Path.of(dir, "A.TXT"));
		assertEquals(first, DirectoryChecksum.checksumDirectory(dir));

		Files.writeString(Path.of(dir, "A.TXT"), "changed");
		assertNotEquals(first, DirectoryChecksum.checksumDirectory(dir));
	}
}
