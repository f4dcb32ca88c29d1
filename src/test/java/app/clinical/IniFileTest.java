/*
 * Checks that an IniFile saved with a very long value and a short one, in a JUnit temporary
 * directory, reads both back unchanged through a fresh IniFile on the same path.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IniFileTest {

	@Test
	void aLongValueSavedIsReadBackNextTime(@TempDir Path dir) {
		Log.setSink(new ConsoleLogger());
		String path = new File(dir.toFile(), "AppClientProperties.ini").getPath();
		// 1000 repetitions of a six-character code make a 6000-character value.
		String codes = "X1234;".repeat(1000);
		IniFile written = new IniFile(path);
		written.setString("client props", "SHORT", "1");
		written.setString("client props", "CODES", codes);
		written.save();

		IniFile read = new IniFile(path);

		assertEquals(codes, read.getString("client props", "CODES", ""));
		assertEquals("1", read.getString("client props", "SHORT", ""));
		assertTrue(new File(path).exists());
	}
}
