// Stand-in for the mobile host of the patient app and of the clinician/eObs app, not part of the
// product: that host can't run here. It starts the client's core services as the Windows start
// does (MainWindow.initServices, AppSession.initialise), marks the device as the patient app when
// asked, and installs the stand-in platform (StandInPlatform), its messages (StandInMessages) and
// its payment app (StandInPayments), with the phone's encrypted store (StandInDatabase).
package platform;

import java.awt.EventQueue;

import app.clinical.*;

/**
 * What the host does before the front end's first screen, and the waiting a driver needs: the
 * background tasks the screens start finish, then their callbacks on the UI thread.
 */
public final class StandInHost
{
	/**
	 * The stand-in clinical server in use: the address STANDIN_SERVER names ("address [store
	 * folder]"), else the developer's sandbox's.
	 */
	public static final String SERVER = "-env:bespoke:" + setting(0, "http://127.0.0.1:18080");

	/** Word 0 (the server's address) or 1 (its store folder) of STANDIN_SERVER, or the default. */
	public static String setting(int word, String otherwise)
	{
		String[] words = System.getenv().getOrDefault("STANDIN_SERVER", "").trim().split("\\s+", 2);
		return words.length > word && !words[word].isEmpty() ? words[word] : otherwise;
	}

	private StandInHost()
	{
	}

	/** Runs an example: its output and any failure on the console (the client takes stderr for its log), then exits. */
	public static void run(Runnable example)
	{
		java.io.PrintStream console = System.out;
		try
		{
			example.run();
			System.exit(0);
		}
		catch (Throwable e)
		{
			console.println("[example] failed: " + e);
			for (StackTraceElement frame : e.getStackTrace())
				console.println("[example]   at " + frame);
			if (e.getCause() != null)
			{
				console.println("[example] caused by: " + e.getCause());
				StackTraceElement[] frames = e.getCause().getStackTrace();
				for (int i = 0; i < Math.min(frames.length, 40); i++)
					console.println("[example]   at " + frames[i]);
			}
			System.exit(1);
		}
	}

	/** Starts the services for the patient app (true) or the clinician app (false), with the program's arguments (none: the stand-in server). */
	public static void start(boolean patientApp, String[] args)
	{
		Session2.applyArguments(new DataList(args.length == 0 ? new String[] { SERVER } : args), true);
		Session2.getDeviceStore().setPatientApp(patientApp);
		Session2.getDeviceStore().setPatientMode(patientApp);
		// The device's role code and sub-code (Session2.getRoleCode/getRoleSubCode): 0.3 is the clinician app's eObs variant.
		Session2.getDeviceStore().setMode(Session2.ROLE_CODE_NONE);
		Session2.getDeviceStore().setCount(patientApp ? Session2.ROLE_SUB_CODE_NONE : Session2.ROLE_SUB_CODE_THREE);
		MainWindow.initServices();
		EntityDatabase.setInstance(new StandInDatabase());
		AppSession.setDelegate(new App(patientApp));
		Authenticator.setSmartCardService(new StandInLogon());
		CacheFacade.setStore(new StandInApps());
		AppStorage.setInstance(new StandInStorage());
		FingerprintAuthenticator.setInstance(new StandInFingerprint());
		StandInPayments.install();
		NotificationDispatcher.setHandler(new StandInNotifications());
		AppSession.initialise();
		StandInPlatform.install();
	}

	/** Waits until no background task runs and the UI thread has run what they handed it. */
	public static void settle()
	{
		for (int quiet = 0; quiet < 3;)
		{
			long until = System.currentTimeMillis() + 120_000;
			while (BackgroundTasks.isBusy() && System.currentTimeMillis() < until)
				ThreadUtils.sleep(20);
			try
			{
				EventQueue.invokeAndWait(() -> {
				});
			}
			catch (Exception e)
			{
				throw new IllegalStateException(e);
			}
			quiet = BackgroundTasks.isBusy() ? 0 : quiet + 1;
			ThreadUtils.sleep(20);
		}
	}

	/** Runs the action on the UI thread, as the platform runs a user's tap, then settles. */
	public static void onUi(Runnable action)
	{
		try
		{
			EventQueue.invokeAndWait(action);
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			throw new IllegalStateException(e.getCause());
		}
		catch (InterruptedException e)
		{
			throw new IllegalStateException(e);
		}
		settle();
	}

	/** The host's side of AppSession: the app's name, locale and build; nothing drawn. */
	static final class App implements AppEnvironment
	{
		private final boolean patientApp;
		private final FuzzyDate started = FuzzyDate.now();
		private boolean debug = false;

		App(boolean patientApp)
		{
			this.patientApp = patientApp;
		}

		@Override
		public void reset()
		{
			DbManager.reset();
		}

		@Override
		public String getUserName()
		{
			return AppSession.getAppName();
		}

		@Override
		public boolean isFeatureEnabled(int clinicalFeature)
		{
			return clinicalFeature != 5;
		}

		@Override
		public String getUserRole()
		{
			return patientApp ? "patient" : "clinician";
		}

		@Override
		public java.util.Locale getLocale()
		{
			return java.util.Locale.UK;
		}

		@Override
		public void dispatch(TaskQueue handler)
		{
			Log.debug("Dispatch on the stand-in host: " + handler);
		}

		@Override
		public FuzzyDate getBuildInfo()
		{
			return started;
		}

		@Override
		public int getVersionCode()
		{
			return 1;
		}

		@Override
		public String getDeviceId()
		{
			return Session2.getDeviceId();
		}

		@Override
		public String getDeviceModel()
		{
			return "stand-in";
		}

		@Override
		public String getOsVersion()
		{
			return System.getProperty("os.version");
		}

		@Override
		public int getScreenWidth()
		{
			return 400;
		}

		@Override
		public int getMaxRetries()
		{
			return 3;
		}

		@Override
		public int getTimeoutSeconds()
		{
			return 60;
		}

		@Override
		public String getServerUrl()
		{
			return "";
		}

		@Override
		public int getCacheSize()
		{
			return -1;
		}

		@Override
		public int getAttemptCount()
		{
			return -1;
		}

		@Override
		public int getPageSize()
		{
			return -1;
		}

		@Override
		public int getRetentionDays()
		{
			return -1;
		}

		@Override
		public String getLanguageCode()
		{
			MobileScreen screen = ScreenNavigator.getCurrentScreen();
			return screen == null ? null : screen.getClass().getName();
		}

		@Override
		public void flushMemoryLog()
		{
		}

		@Override
		public void trimCaches()
		{
		}

		@Override
		public void setLanguage(String languageCode)
		{
		}

		@Override
		public boolean isDebugMode()
		{
			return debug;
		}

		@Override
		public void setDebugMode(boolean isEnabled)
		{
			debug = isEnabled;
		}

		@Override
		public void clearReferenceCaches()
		{
			EntityCache.clearCaches();
			ReadCode.clearCaches();
			Template.clearAllCaches();
		}

		@Override
		public String clearContextCaches()
		{
			return getLanguageCode();
		}

		@Override
		public void logSessionState()
		{
			DiagnosticLog.logWithHeader("Session: user " + Session2.getUsername() + ", screen " + getLanguageCode());
		}

		@Override
		public FuzzyDate getLoginTime()
		{
			return FuzzyDate.of(Session2.getLastLoginTime());
		}

		@Override
		public void exit()
		{
			DbManager.shutdown(false);
			System.exit(0);
		}

		@Override
		public void setStatusMessage(String message)
		{
			StandInPlatform.log("status: " + message);
		}
	}
}
