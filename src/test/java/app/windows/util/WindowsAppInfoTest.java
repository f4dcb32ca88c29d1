package app.windows.util;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * The client monitor polls clearContextCaches from AppSession.initialise, before the
 * main window exists; with no window it reads null (no screen) and carries on.
 */
class WindowsAppInfoTest
{
	@Test
	void noMainWindowMeansNoScreen()
	{
		assertNull(new WindowsAppInfo().clearContextCaches());
	}
}
