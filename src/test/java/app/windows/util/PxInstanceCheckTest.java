package app.windows.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

/**
 * The probe `PxInstanceCheck <envId>` reports that no client runs (exit 0) while the
 * environment's port (2139 - envId) is free, and signals the running client (exit 1) while a client
 * holds it.
 */
class PxInstanceCheckTest
{
	private static final int ENV_ID = 37;

	private static Object[] probe() throws Exception
	{
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process p = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"),
				PxInstanceCheck.class.getName(), String.valueOf(ENV_ID)).redirectErrorStream(true).start();
		String out = new String(p.getInputStream().readAllBytes());
		return new Object[] { p.waitFor(), out };
	}

	@Test
	void theProbeTellsWhetherAClientHoldsTheEnvironmentPort() throws Exception
	{
		Object[] free = probe();
		assertEquals(0, free[0]);
		assertTrue(((String) free[1]).contains("Other client is NOT running"), (String) free[1]);

		// What a running client holds (ensureSingleInstance); the probe connects to it and exits 1.
		try (ServerSocket running = new ServerSocket(2139 - ENV_ID))
		{
			Object[] held = probe();
			assertEquals(1, held[0], (String) held[1]);
		}
	}
}
