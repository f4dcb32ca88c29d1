package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;

/**
 * The client's arguments (MainWindow.main → Session2.applyArguments) as the README lists
 * them: case and spaces do not matter, -dev and -skipupdate count only on an office host, -env
 * takes a name, an id or bespoke with its location, -safetyfile a path without a colon.
 */
class CommandLineTest
{
	/** As MainWindow.initServices: region rules and the log the environment change is written to. */
	@BeforeAll
	static void installServices()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
	}

	@AfterEach
	void restore()
	{
		Session2.resetDeviceStore();
	}

	private static void start(boolean officeHost, String... args)
	{
		Session2.applyArguments(new DataList(java.util.Arrays.asList(args)), officeHost);
	}

	@Test
	void argumentsSetTheEnvironmentAndModes()
	{
		start(true, " -ENV:Bespoke:http://127.0.0.1:18080", "-DEV", "-SafetyFile:/tmp/s1", "-RunFailureFileRedirect");
		assertEquals("http://127.0.0.1:18080/Clinical/Api", Session2.getEnvironmentUrl());
		assertEquals(4, Session2.getEnvironmentId());
		assertTrue(Session2.isCoderModeEnabled());
		assertEquals("/tmp/s1", Session2.getSafetyFilePath());
		assertTrue(Session2.isRunFailureRedirect());

		// An id stands for its name.
		start(false, "-env:3");
		assertEquals("local", Session2.getEnvironmentName());

		// Away from an office host -dev and -skipupdate are only logged; a path with a colon is
		// not taken.
		Session2.resetDeviceStore();
		start(false, "-dev", "-skipupdate", "-safetyfile:c:/s2");
		assertFalse(Session2.isCoderModeEnabled());
		assertFalse(Session2.isSkipUpdate());
		assertEquals("/tmp/s1", Session2.getSafetyFilePath());
	}
}
