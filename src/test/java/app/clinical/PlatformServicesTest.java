/*
 * Verifies `MainWindow.installPlatform` by reading each plug-in point's static field through
 * reflection and checking that its runtime class is exactly the expected implementation.
 * Mismatches are collected into one list, so a failure names every wrong holder at once instead of
 * stopping at the first. The test then checks that the core classes' own accessors return or
 * report what was installed.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import app.windows.util.EventThreadDispatcher;
import app.windows.util.HtmlTextParserFactory;
import app.windows.util.ProductQueryService;
import app.windows.util.ReferenceDatabase;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;

/**
 * MainWindow.initServices' installation step puts a Windows implementation into each
 * platform plug-in point, in the very field the core class reads when it delegates.
 */
class PlatformServicesTest
{
	/**
	 * Reads a static field by name; `get(null)` works because every listed field is static, and
	 * `getDeclaredField` throws if the name is absent, which fails the test.
	 */
	private static Object slot(Class<?> core, String field) throws Exception
	{
		Field f = core.getDeclaredField(field);
		f.setAccessible(true);
		return f.get(null);
	}

	@Test
	void eachCoreHolderReachesItsWindowsImplementation() throws Exception
	{
		// The original stderr is saved and put back in `finally`, so whatever stream installation
		// sets does not outlast this call, even if installation throws.
		PrintStream err = System.err;
		try
		{
			MainWindow.installPlatform();
		}
		finally
		{
			System.setErr(err);
		}

		// Each row holds a core class, its field name and the exact class expected there;
		// `ApiRequests` appears twice, once for each of two fields.
		Object[][] points = {
			{ CountryConfig.class, "policy", LocaleRules.class },
			{ AppSession.class, "delegate", WindowsAppInfo.class },
			{ TlsSupport.class, "instance", WindowsTrustManagerProvider.class },
			{ TaskRunner2.class, "instance", TaskRunner2.class },
			{ FileUtils2.class, "fileStore", LocalFileAccess.class },
			{ StreamEncryptor.class, "provider", Aes256FileEncryptor.class },
			{ DiagnosticLog.class, "logSink", AppErrorHandler.class },
			{ Log.class, "sink", LogAdapter.class },
			{ Messages.class, "handler", WindowsMessageSource.class },
			{ EntityDatabase.class, "instance", LocalDataStore.class },
			{ AppStorage.class, "theInstance", WindowsPlatformFiles.class },
			{ FuzzyDate.class, "timeSource", SystemTimeSource.class },
			{ DrugAlertBuilder.class, "dataSource", ProductQueryService.class },
			{ XmlCodecRegistry.class, "factory", XmlCodecFactory.class },
			{ JobSchedulerHolder.class, "instance", TransportFactory.class },
			{ ApiRequests.class, "statusProvider", RetryPolicy.class },
			{ ThreadUtils.class, "uiHandler", EventThreadDispatcher.class },
			{ ApiRequests.class, "softwareUpdater", SoftwareUpdateHandler.class },
			{ LogonManager.class, "sessionStore", DatabaseFixer.class },
			{ Authenticator.class, "smartCardService", LogonHandler.class },
			{ AuditLogger.class, "instance", UserActionLogger.class },
			{ ReferenceDbManager.class, "_referenceHost", ReferenceDatabase.class },
			{ JobQueueProcessor.class, "jobRunner", DefaultTaskListener.class },
			{ MiscUtils.class, "provider", HtmlTextParserFactory.class },
			{ SystemInfo.class, "checker", FalseCondition.class },
		};
		List<String> wrong = new ArrayList<>();
		for (Object[] point : points)
		{
			Object installed = slot((Class<?>) point[0], (String) point[1]);
			// Classes are compared with `!=` rather than `instanceof`, so a subclass of the
			// expected type also counts as wrong, and so does a null field.
			if (installed == null || installed.getClass() != point[2])
				wrong.add(((Class<?>) point[0]).getSimpleName() + "." + point[1] + " = " + installed);
		}
		// Comparing against an empty list makes a failure print every "Class.field = value" entry
		// found.
		assertEquals(List.of(), wrong);

		// The core classes hand their work to what was installed.
		assertSame(slot(AppStorage.class, "theInstance"), AppStorage.getInstance());
		assertEquals("Windows", Session2.getPlatform());
		// The codec's class is nested in `XmlCodecFactory`, which shows the registry built it
		// through the installed factory.
		assertEquals(XmlCodecFactory.class, XmlCodecRegistry.getCodec().getClass().getEnclosingClass());
	}
}
