package app.clinical;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.windows.util.WindowsPlatformFiles;

/** Start-up time source: the server clock offset is kept in storage and read by the next start. */
class SystemTimeSourceTest
{
	private static final long HOUR = 3_600_000L;

	@AfterEach
	void restoreServices()
	{
		FuzzyDate.setTimeSource(null);
		AppStorage.setInstance(new WindowsPlatformFiles());
	}

	@Test
	void serverOffsetSurvivesARestart(@TempDir Path folder)
	{
		// As MainWindow.initServices, with relative files kept in the temp dir instead of the app dir.
		CountryConfig.setPolicy(new LocaleRules());
		FileUtils2.setFileStore(new LocalFileAccess());
		DiagnosticLog.setSink(new AppErrorHandler());
		AppStorage.setInstance(new WindowsPlatformFiles()
		{
			@Override
			public File resolveFile(File file)
			{
				return folder.resolve(file.getPath()).toFile();
			}
		});
		assertFalse(new SystemTimeSource().isUnset());

		// A reply's ServerDate an hour behind this device's clock.
		new SystemTimeSource().setServerTime(FuzzyDate.fromMillis(System.currentTimeMillis() - HOUR));

		FuzzyDate.setTimeSource(new SystemTimeSource());
		long serverNow = System.currentTimeMillis() - HOUR;
		long now = FuzzyDate.nowMillis();
		assertTrue(Math.abs(now - serverNow) < 60_000L, "now is " + (now - serverNow) + " ms off the server clock");
	}
}
