package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Prepare and upload Android DB: the reference database is built through the SQLCipher
 * shell (the sqlcipher command of the Debian package where the share's executable is not reached):
 * statements written to it land in the database file, and a query answers with its output.
 */
class SqlCipherShellTest
{
	@Test
	void shellBuildsTheDatabaseItIsQueriedOn(@TempDir Path dir) throws Exception
	{
		assumeTrue(Files.isExecutable(Path.of("/usr/bin/sqlcipher")), "the sqlcipher package is not installed");
		DiagnosticLog.setSink(new AppErrorHandler());
		SqlCipherShell shell = SqlCipherShell.create(dir.toFile(), "Reference.db");
		assertNotNull(shell);
		shell.setTimeoutMillis(20000L);

		shell.write("CREATE TABLE READCODE (CODE VARCHAR(10), TERM VARCHAR(50))");
		shell.write("INSERT INTO READCODE VALUES ('H33', 'Asthma'), ('C10', 'Diabetes')");
		String count = shell.query("SELECT COUNT(*) FROM READCODE", true).trim();
		ConnectionCommands.quit(shell);

		assertEquals("2", count);
		File db = shell.getDatabaseFile();
		byte[] header = new byte[15];
		System.arraycopy(Files.readAllBytes(db.toPath()), 0, header, 0, 15);
		assertEquals("SQLite format 3", new String(header, "US-ASCII"));
	}
}
