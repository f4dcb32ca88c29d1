/*
 * Builds and runs the application's single main Swing frame: main configures the session, installs
 * the Windows implementations of the core services, starts those services, cleans up files, then
 * creates the one static instance and opens the login screen. Screens are swapped into the centre
 * panel by switchScreen, which also updates the title and status bar actions and records a history
 * of screen class names that createWindowIcons can reopen. A counted glass panel covers the screen
 * while modal work runs, and a separate busy overlay hides popups until it is removed. A
 * two-second timer logs the user out after a period without input. Closing the window goes through
 * requestShutdown, which can refuse, and then stops timers and queues and runs the final shutdown
 * work behind a wait dialog.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.ActionMap;
import javax.swing.Box;
import javax.swing.FocusManager;
import javax.swing.InputMap;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.WindowConstants;

import app.windows.screen.test.ClientPropsPanel;
import app.windows.screen.test.DiagnosticTestScreen;
import app.windows.screen.test.LuwTestPanel;
import app.windows.screen.test.TestPanel;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DevToolsFrame;
import app.ui.windows.screen.widget.FlashOverlay;
import app.ui.windows.screen.widget.ModalGlassPanel;
import app.ui.windows.screen.widget.ScreenMenu;
import app.ui.windows.screen.widget.ScreenMenuBar;
import app.ui.windows.screen.widget.ScreenMenuItem;
import app.ui.windows.screen.widget.ScrollDragListener;
import app.ui.windows.screen.widget.StatusPanel;
import app.ui.windows.screen.widget.WaitSpinner;
import app.ui.windows.screen.widget.WidgetUtils;
import app.windows.util.DeviceIdentifier;
import app.windows.util.EventThreadDispatcher;
import app.windows.util.HtmlTextParserFactory;
import app.windows.util.LastEventTracker;
import app.windows.util.MemoryMonitor;
import app.windows.util.ProductQueryService;
import app.windows.util.PxInstanceCheck;
import app.windows.util.PxMobileUtils;
import app.windows.util.ReferenceDatabase;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.StandbyManager;
import app.windows.util.UncaughtExceptionLogger;
import app.windows.util.UncleanShutdownCheck;
import app.windows.util.WindowsAppInfo;
import app.windows.util.WindowsPlatformFiles;
import app.windows.util.WindowsUtils;

/**
 * Main application window.
 *
 * Manages screen navigation, menus, idle session tracking and shutdown,
 * and provides utility methods for modal panels, busy overlays and wait dialogs.
 */
public final class MainWindow extends DevToolsFrame implements ActionListener, ComponentListener, WindowListener, ThrowableListener {
	/**
	 * Powers of 1024: GIGABYTE is 1024 × 1024 × 1024 = 1,073,741,824 bytes, the free-space minimum
	 * checked at start-up.
	 */
	private static final long KILOBYTE = 1024;
	private static final long MEGABYTE = KILOBYTE  *  KILOBYTE;
	private static final long GIGABYTE = KILOBYTE  *  MEGABYTE;
	private static final long GIGABYTE_THRESHOLD = GIGABYTE;
	public static final int WINDOW_WIDTH = 1024;
	public static final int WINDOW_HEIGHT = 720;
	private static final int MAX_RECENT_SCREENS = 10;
	private static final String APP_NAME = "SystmOne Mobile Working";
	private static final String DEVICE_KEY = "REPLACE_WITH_APP_KEY";
	/**
	 * Set once in main; getInstance and every static helper that calls it assume main has already
	 * run.
	 */
	private static MainWindow instance = null;
	/**
	 * Null means the local-address check has not run yet; isLocalHost fills it on first call.
	 */
	private static Boolean cachedLocalHost = null;
	/**
	 * Default idle limit of 120,000 ms (two minutes). It is static, so setIdleTimeout changes it
	 * for the whole process.
	 */
	private static long idleTimeoutMillis = 120L * 1000L;
	public static final String EXIT_RESTART_FAILURE_MESSAGE = "Exiting because RunFailureFileRedirect was passed in";
	/**
	 * One panel is reused for nested modal requests; modalDepth decides when it is actually added
	 * or removed.
	 */
	private ModalGlassPanel modalPanel = new ModalGlassPanel();
	/**
	 * Non-null exactly while the busy overlay is in the layered pane, which is what
	 * isBusyOverlayShown reports.
	 */
	private FlashOverlay busyOverlay = null;
	private BaseFrame currentScreen = null;
	/**
	 * Fully qualified screen class names; the last entry is the one createWindowIcons reopens.
	 */
	private DataList recentScreens = new DataList();
	/**
	 * Number of showModalPanel calls not yet matched by hideModalPanel.
	 */
	private int modalDepth = 0;
	/**
	 * Null until showBusyOverlay first runs, so addPopup and restorePopups need that call to have
	 * happened.
	 */
	private DataList hiddenPopups = null;
	/**
	 * Starts true; toggleWindowVisibility flips it after each native show or hide call.
	 */
	private boolean windowShown = true;
	private Timer watchdogTimer = null;
	/**
	 * Messages that block shutdown while present, guarded by the static lock because they are
	 * added and removed through static methods.
	 */
	private DataList pendingMessages = new DataList();
	private static Object lock = new Object();
	/**
	 * Set once requestShutdown passes all its checks; atomic so any thread can read it through
	 * isShuttingDown.
	 */
	private static AtomicBoolean shuttingDown = new AtomicBoolean(false);
	/**
	 * Failures while building the frame are logged, not thrown, so main still gets an instance
	 * even if setup stopped partway.
	 */
	public MainWindow() {
		try {
			configureWindow();
			LastEventTracker.register();
			ScrollDragListener.install();
			// Timer events arrive on the event thread at actionPerformed, where they are told
			// apart from menu clicks by their source.
			watchdogTimer = new Timer(2000, this);
			watchdogTimer.start();
		} catch (final Exception e) {
			DiagnosticLog.logException(e);
		}
	}
	/**
	 * DO_NOTHING_ON_CLOSE keeps the frame open on close so windowClosing can run requestShutdown,
	 * which may refuse.
	 */
	private void configureWindow() {
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		setSize(1024, 720);
		setTitle("Mobile SystmOne");
		getContentPane().add(bottomBar, "South");
		getContentPane().add(centerPanel, "Center");
		centerPanel.setLayout(new BorderLayout(0, 0));
	}
	/**
	 * Field initialisers run in textual order before the constructor body, so both panels already
	 * exist when configureWindow adds them.
	 */
	private final BasePanel centerPanel = new BasePanel();
	private final StatusBar bottomBar = new StatusBar();
	/**
	 * Called by main after construction. Coder mode takes precedence: a session with both flags
	 * gets only the development menu.
	 */
	private void registerListeners() {
		addWindowListener(this);
		addComponentListener(this);
		if (Session2.isCoderModeEnabled()) {
			buildDevMenu();
		} else if (Session2.isDevEnvironment()) {
			buildOfficeMenu();
		}
	}
	/**
	 * The horizontal glue pushes the menu to the right-hand end of the bar.
	 */
	private void buildOfficeMenu() {
		final ScreenMenuBar menuBar = new ScreenMenuBar();
		menuBar.add(Box.createHorizontalGlue());
		final ScreenMenu officeMenu = new ScreenMenu("OFFICE", true);
		menuBar.add(officeMenu, null);
		addMenuItem("Client Props", officeMenu);
		setJMenuBar(menuBar);
	}
	private void buildDevMenu() {
		final ScreenMenuBar menuBar = new ScreenMenuBar();
		menuBar.add(Box.createHorizontalGlue());
		final ScreenMenu devMenu = new ScreenMenu("DEVELOPMENT", true);
		menuBar.add(devMenu, null);
		addMenuItem("DB Manager", devMenu);
		addTestScreensMenu(devMenu);
		addMenuItem("NPE In New Thread", devMenu);
		addMenuItem("Save Key Press Audit", devMenu);
		addMenuItem("Restore default window size", devMenu);
		addMenuItem("Go online", devMenu);
		addMenuItem("Release Screen", devMenu);
		addMenuItem("Client Props", devMenu);
		setJMenuBar(menuBar);
	}
	private void addTestScreensMenu(final ScreenMenu parentMenu) {
		final ScreenMenu testMenu = new ScreenMenu("Test Screens", true);
		parentMenu.add(testMenu);
		addMenuItem("RHB Test Screen", testMenu);
		addMenuItem("DMP Test Screen", testMenu);
		addMenuItem("LUW Test", testMenu);
	}
	/**
	 * actionPerformed matches the action command against these same label strings, so a renamed
	 * item must be renamed in both places.
	 */
	private void addMenuItem(final String label, final ScreenMenu menu) {
		final ScreenMenuItem item = new ScreenMenuItem(label);
		menu.add(item);
		item.addActionListener(this);
	}
	public static void showScreen(final BaseFrame screen) {
		getInstance().openScreen(screen);
	}
	public static BaseFrame createShortcutAction() {
		final BaseFrame screen = getInstance().createWindowIcons();
		if (screen == null) {
			return null;
		}
		return screen;
	}
	/**
	 * Pops the newest history name, so a failed instantiation still loses that entry. The class
	 * needs a public no-argument constructor; a reflective failure is logged and null is returned.
	 */
	public BaseFrame createWindowIcons() {
		if (CollectionUtils.isEmpty((Collection) recentScreens)) {
			return null;
		}
		final String name = (String) recentScreens.pollLast();
		BaseFrame screen = null;
		try {
			screen = (BaseFrame) Class.forName(name).getConstructor().newInstance();
			switchScreen(screen, true);
		} catch (ReflectiveOperationException e) {
			DiagnosticLog.logException(e);
		}
		return screen;
	}
	public void openScreen(final BaseFrame screen) {
		switchScreen(screen, false);
	}
	/**
	 * Order matters: the old screen is removed and told it closed before the new one is added, and
	 * validate runs before onActivated so the new screen is laid out first. hideModalPanel removes
	 * only one modal level, not all of them. The old screen goes into history only when it reports
	 * itself busy; fromShortcut switches that history to the front of the list.
	 */
	public void switchScreen(final BaseFrame screen, final boolean fromShortcut) {
		hideModalPanel();
		if (currentScreen != null) {
			if (currentScreen.isBusy()) {
				saveScreenHistory(fromShortcut);
			}
			centerPanel.remove(currentScreen);
			currentScreen.onClosed();
		}
		centerPanel.add(screen, "Center");
		currentScreen = screen;
		validate();
		currentScreen.onActivated();
		WidgetUtils.requestInitialFocus((Container) currentScreen);
		updateTitle();
		final DataList actions = screen.getActions();
		bottomBar.setActions(actions);
		currentScreen.onShown();
		validate();
		scaleContainer(currentScreen);
		repaint();
		UserActionLogger.logComponentAction(screen, true, "");
	}
	/**
	 * With both a user and a staff role the title reads "<prefix><staff name> at <organisation> -
	 * <screen title>", the prefix depending on isCareHome. Otherwise it is the community prefix
	 * plus the screen title, so currentScreen must be set first.
	 */
	private void updateTitle() {
		final Organisation organisation = Session2.getCurrentUser();
		final StaffRole staffRole = Session2.getStaffMember();
		final StringBuilder builder = new StringBuilder();
		if ((staffRole != null) && (organisation != null)) {
			if (organisation.isCareHome()) {
				builder.append("SystmOne Care Home: ");
			} else {
				builder.append("SystmOne Mobile Working Community: ");
			}
			final String staffName = staffRole.getFullName();
			final String orgName = organisation.getName();
			builder.append(staffName);
			builder.append(" at ");
			builder.append(orgName);
			builder.append(" - ");
		} else {
			builder.append("SystmOne Mobile Working Community: ");
		}
		builder.append(currentScreen.getTitle());
		setTitle(builder.toString());
	}
	/**
	 * The trim runs before the add and drops the first entry only when there are more than 10, so
	 * the list holds at most 11 names after an add. The duplicate check compares only with the
	 * neighbour at the end being added to: the tail normally, the head for shortcuts.
	 */
	private void saveScreenHistory(final boolean fromShortcut) {
		if (recentScreens.size() > 10) {
			recentScreens.pollFirst();
		}
		if (currentScreen == null) {
			return;
		}
		final String name = currentScreen.getClass().getName();
		String previous = (String) recentScreens.tail();
		if (fromShortcut) {
			previous = (String) recentScreens.head();
		}
		if (!name.equals(previous)) {
			if (fromShortcut) {
				recentScreens.add(0, name);
			} else {
				recentScreens.add(name);
			}
		}
	}
	/**
	 * Reverses showBusyOverlay: makes the frame resizable again, removes the overlay, and re-adds
	 * every popup hidden or queued meanwhile. restorePopups reads hiddenPopups, so showBusyOverlay
	 * must have run at least once.
	 */
	public void hideBusyOverlay() {
		setResizable(true);
		if (busyOverlay != null) {
			final Container parent = busyOverlay.getParent();
			if (parent != null) {
				parent.remove(busyOverlay);
			}
			busyOverlay = null;
		}
		restorePopups();
		currentScreen.onBusyOverlayHidden();
		validate();
	}
	public boolean isBusyOverlayShown() {
		return busyOverlay != null;
	}
	/**
	 * The screen is notified first, then popups are taken out and open modal dialogs refreshed.
	 * Resizing is then locked and the layout settled before the overlay is placed over the content
	 * pane on the palette layer.
	 */
	public void showBusyOverlay() {
		currentScreen.onBusyOverlayShown();
		hidePopups();
		refreshWindows();
		setResizable(false);
		validate();
		revalidate();
		final JLayeredPane layeredPane = getLayeredPane();
		busyOverlay = new FlashOverlay(getContentPane());
		layeredPane.add(busyOverlay, JLayeredPane.PALETTE_LAYER);
	}
	private void refreshWindows() {
		for (final Window window : Window.getWindows()) {
			if (window instanceof ModalDialog) {
				((ModalDialog) window).refreshContent();
			}
		}
	}
	/**
	 * Takes a fresh snapshot of the popup layer on each call and removes every component in it
	 * from its parent, keeping them for restorePopups.
	 */
	private void hidePopups() {
		final JLayeredPane layeredPane = getLayeredPane();
		hiddenPopups = new DataList(layeredPane.getComponentsInLayer(JLayeredPane.POPUP_LAYER));
		final int count = hiddenPopups.size();
		for (int i = 0; i < count; i++) {
			final Component component = (Component) hiddenPopups.get(i);
			component.getParent().remove(component);
		}
	}
	/**
	 * Popups raised while the overlay is up are held here and only appear when hideBusyOverlay
	 * calls restorePopups.
	 */
	public void addPopup(final Component popup) {
		hiddenPopups.add(popup);
	}
	private void restorePopups() {
		final JLayeredPane layeredPane = getLayeredPane();
		final int count = hiddenPopups.size();
		for (int i = 0; i < count; i++) {
			layeredPane.add((Component) hiddenPopups.get(i), JLayeredPane.POPUP_LAYER);
		}
	}
	/**
	 * Only the first call adds the panel. For example, two nested wait dialogs raise the depth to
	 * 2; the first hide leaves the panel up at depth 1 and the second removes it. Clearing the
	 * global focus owner stops keystrokes reaching the component underneath.
	 */
	public ModalGlassPanel showModalPanel(final boolean focus) {
		if (modalDepth == 0) {
			getLayeredPane().add(modalPanel, JLayeredPane.MODAL_LAYER);
		}
		modalDepth++;
		if (focus) {
			FocusManager.getCurrentManager().clearGlobalFocusOwner();
			modalPanel.requestFocusInWindow();
			modalPanel.requestFocus(false);
		}
		return this.modalPanel;
	}
	/**
	 * The depth never goes below zero. The current screen is logged again when the last level
	 * closes, and removal is repeated at depth zero only if the panel still has a parent.
	 */
	public ModalGlassPanel hideModalPanel() {
		if (modalDepth > 0) {
			modalDepth--;
			if (modalDepth == 0) {
				UserActionLogger.logComponentAction(currentScreen, true, "");
			}
		}
		if (modalDepth == 0) {
			final Container parent = modalPanel.getParent();
			if (parent != null) {
				parent.remove(modalPanel);
			}
		}
		return modalPanel;
	}
	public BaseFrame getDisplayedScreen() {
		return currentScreen;
	}
	/**
	 * The glass panel behind modal content, whether or not it is shown; create is true when the
	 * caller needs one, and the window always holds one.
	 */
	public ModalGlassPanel getModalPanel(final boolean create) {
		return modalPanel;
	}
	public ModalGlassPanel getActiveModalPanel() {
		return modalPanel;
	}
	/**
	 * The patient record screen when it is the displayed screen, otherwise null.
	 */
	public static PatientRecordScreen getVxScreen() {
		return getPatientRecordScreen();
	}
	public static PatientRecordScreen getMainScreen() {
		return getPatientRecordScreen();
	}
	/**
	 * Runs the listener behind the wait spinner over parent, as showWaitDialog does.
	 */
	public static void runActivity(final Component parent, final ActivityListener listener) {
		showWaitDialog(parent, listener);
	}
	public static MainWindow getInstance() {
		return instance;
	}
	public static boolean isPatientRecordScreenShown() {
		return getPatientRecordScreen() != null;
	}
	/**
	 * Returns null when another screen is displayed; getInstance must be non-null.
	 */
	public static PatientRecordScreen getPatientRecordScreen() {
		PatientRecordScreen patientScreen = null;
		final BaseFrame screen = getInstance().getDisplayedScreen();
		if (screen instanceof PatientRecordScreen) {
			patientScreen = (PatientRecordScreen) screen;
		}
		return patientScreen;
	}
	/**
	 * Each step depends on the earlier ones. The local-host result is computed before arguments
	 * are applied because applyArguments receives it, and a run-failure redirect exits before any
	 * service starts. The single-instance check runs before the frame is built, and any Throwable
	 * is logged rather than ending the process here.
	 */
	public static void main(final String[] args) {
		try {
			final boolean localHost = MainWindow.isLocalHost();
			Session2.applyArguments(new DataList(args), localHost);
			exitIfRunFailure();
			checkCoderHost();
			deleteSafetyFile();
			initServices();
			AppSession.initialise();
			WindowsUtils.deleteTempFiles();
			cleanOldLogs();
			startBackgroundTask();
			PxInstanceCheck.ensureSingleInstance();
			instance = new MainWindow();
			instance.registerListeners();
			instance.openScreen(new LoginPanel());
			instance.setVisible(true);
			// windowShown starts true, so this first toggle calls hideWindow and leaves
			// windowShown false; handle and exitApplication show the window again.
			instance.toggleWindowVisibility();
			StandbyManager.getInstance().startStandbyListener();
			UncleanShutdownCheck.checkPreviousShutdown();
			// Registered last because handle reads this instance's visibility state.
			DiagnosticLog.setErrorHandler(instance);
		} catch (final Throwable e) {
			DiagnosticLog.logException(e);
		}
	}
	/**
	 * The path is relative to appDir. A null or empty setting means there is no
	 * file to delete.
	 */
	private static void deleteSafetyFile() {
		try {
			final String safetyFilePath = Session2.getSafetyFilePath();
			if (StringUtils.isNullOrEmpty(safetyFilePath)) {
				return;
			}
			final File file = new File(SoftwareUpdateHandler.appDir, safetyFilePath);
			// The existence check keeps an already absent file from being logged as a failed
			// delete.
			if (file.exists() && !FileUtils3.deleteFile(file)) {
				DiagnosticLog.logErrorMessage("Failed to delete " + file.getCanonicalPath());
			}
		} catch (final Throwable e) {
			DiagnosticLog.logWithHeader("Failed to delete safety file.");
			DiagnosticLog.logException(e);
		}
	}
	/**
	 * Exits with status 0 before any service or window exists.
	 */
	private static void exitIfRunFailure() {
		if (Session2.isRunFailureRedirect()) {
			DiagnosticLog.logPlain("Exiting because RunFailureFileRedirect was passed in");
			System.exit(0);
		}
	}
	/**
	 * The host name is looked up before the mode check, so a lookup failure is logged even outside
	 * coder mode. With coder mode on, "co-build1" triggers setCoderModeAndLog(true) while
	 * "co-coder7" and "dev-pc" do not.
	 */
	private static void checkCoderHost() {
		try {
			final String hostName = InetAddress.getLocalHost().getHostName().toLowerCase();
			if (!Session2.isCoderModeEnabled()) {
				return;
			}
			if (hostName.startsWith("co-") && !hostName.startsWith("co-coder")) {
				Session2.setCoderModeAndLog(true);
			}
		} catch (final Throwable e) {
			DiagnosticLog.logException(e);
		}
	}
	/**
	 * Only files whose lower-cased name ends in ".tpp" are considered; listFiles returns null for
	 * a non-directory or an I/O error, which skips the loop.
	 */
	private static void cleanOldLogs() {
		try {
			final FuzzyDate cutoff = FuzzyDate.now();
			cutoff.add(-1, 5);
			final File baseDirectory = AppStorage.getInstance().getBaseDirectory();
			final File logDirectory = new File(baseDirectory, "log");
			if (logDirectory.exists()) {
				final File[] files = logDirectory.listFiles();
				if (files != null) {
					for (final File file : files) {
						if (file.getName().toLowerCase().endsWith(".tpp")) {
							deleteIfExpired(cutoff, file);
						}
					}
				}
			}
		} catch (final Throwable e) {
			DiagnosticLog.logException(e);
		}
	}
	/**
	 * File.lastModified returns 0 when the time is unknown or the file is gone, and such files
	 * count as expired and are deleted.
	 */
	private static void deleteIfExpired(final FuzzyDate cutoff, final File file) {
		final long lastModified = file.lastModified();
		boolean expired = true;
		if (lastModified > 0L) {
			final FuzzyDate modified = FuzzyDate.fromMillis(lastModified);
			expired = modified.isBefore(cutoff);
		}
		if (expired) {
			final String absolutePath = file.getAbsolutePath();
			DiagnosticLog.logWithHeader("Deleting " + absolutePath);
			file.delete();
		}
	}
	/**
	 * Log trimming runs on a separate thread, so startup does not wait for it.
	 */
	private static void startBackgroundTask() {
		new Thread(new BackgroundTask()).start();
	}
	/**
	 * Installation must come first, since startServices uses the database, job queue and request
	 * holders set up there.
	 */
	public static void initServices() {
		installPlatform();
		startServices();
	}
	/**
	 * The platform plug-in points: each core holder gets its Windows implementation.
	 */
	static void installPlatform() {
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		Session2.setPlatform("Windows");
		Session2.setDeviceOs(DEVICE_KEY);
		TlsSupport.setInstance(new WindowsTrustManagerProvider());
		TaskRunner2.setInstance(new TaskRunner2());
		FileUtils2.setFileStore(new LocalFileAccess());
		StreamEncryptor.setProvider(new Aes256FileEncryptor());
		DiagnosticLog.setSink(new AppErrorHandler());
		// From here on, anything printed to standard error goes through LogOutputStream.
		System.setErr(new PrintStream(new LogOutputStream(false)));
		LookAndFeelSetup.installNimbus();
		Messages.setSource(new WindowsMessageSource());
		EntityDatabase.setInstance(new LocalDataStore());
		AppStorage.setInstance(new WindowsPlatformFiles());
		// The time source reads its stored server offset, so it is made once storage exists.
		FuzzyDate.setTimeSource(new SystemTimeSource());
		DrugAlertBuilder.setDataSource(new ProductQueryService());
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
		JobSchedulerHolder.setFactory(new TransportFactory());
		ApiRequests.setStatusProvider(new RetryPolicy());
		ThreadUtils.setUiHandler(new EventThreadDispatcher());
		ApiRequests.setSoftwareUpdater(new SoftwareUpdateHandler());
		LogonManager.setSessionStore(new DatabaseFixer());
		Authenticator.setSmartCardService(new LogonHandler());
		AuditLogger.setInstance(new UserActionLogger());
		ReferenceDbManager.setReferenceHost(new ReferenceDatabase());
		JobQueueProcessor.setJobRunner(new DefaultTaskListener());
		MiscUtils.setProvider(new HtmlTextParserFactory());
		SystemInfo.setChecker(new FalseCondition());
	}
	/**
	 * Ends the process with status 1 when the local database cannot cache, when the device
	 * identifier cannot be initialised, or through checkDiskSpace when free space is low.
	 */
	private static void startServices() {
		registerHandler();
		JobQueue.getInstance();
		logSystemInfo();
		if (!EntityDatabase.getInstance().supportsCaching()) {
			ErrorDialog.parseAnswers("Could not access the local files, check that you do not have any other applications using them, if this error persists then you should re-install.");
			System.exit(1);
		}
		ApiRequests.sendRequest(new CheckVersionMessage());
		final UpdateTask updateJob = SoftwareUpdateHandler.getUpdateJob();
		if (updateJob != null) {
			// A pending update job is started as soon as the version check has been sent.
			new DownloadPanel().startDownload(updateJob);
		}
		if (!DeviceIdentifier.initialiseDeviceId()) {
			ErrorDialog.parseAnswers("You have not installed " + APP_NAME + " correctly.\n" + "You must reinstall using the correct installation process.");
			System.exit(1);
		}
		if (!DeviceIdentifier.initialiseDeviceId()) {
			ErrorDialog.parseAnswers("You have not installed " + APP_NAME + " correctly.\n" + "You must reinstall using the correct installation process.");
			System.exit(1);
		}
		checkDiskSpace();
		MemoryMonitor.start();
	}
	/**
	 * Only the C: root is checked, and startup continues only when usable space is strictly above
	 * 1 GiB. For example, 800 MB free leads to the warning and then exit status 1, whichever
	 * branch the warning takes.
	 */
	private static void checkDiskSpace() {
		final File root = new File("C:\\");
		final long usableSpace = root.getUsableSpace();
		final String formattedSize = FileUtils.formatSize(usableSpace);
		DiagnosticLog.logWithHeader("Device has " + usableSpace + " bytes (" + formattedSize + ") of disk space available on startup.");
		if (usableSpace > GIGABYTE_THRESHOLD) {
			return;
		}
		showLowDiskWarning(formattedSize);
		System.exit(1);
	}
	/**
	 * Compression is offered only when the reference database is ready and the answer is exactly
	 * "Yes". Any other path uninitialises without compression and reports the shortfall.
	 */
	public static void showLowDiskWarning(final String formattedSize) {
		if (LogonManager.isReferenceDbReady()
				&& ErrorDialog.show("There is not enough free space on C: to run Mobile Working. Would you like to try compressing the locally stored data to reduce disk space usage? This can take several minutes.", "+Yes;-#No").equals("Yes")) {
			compressAndRestart();
			return;
		}
		DiagnosticLog.logWithHeader("About to uninit.");
		uninitDatabase(false);
		ErrorDialog.parseAnswers("The C: drive only has " + formattedSize + " free. Mobile Working requires at least " + FileUtils.formatSize(GIGABYTE_THRESHOLD) + " in order to run.");
	}
	/**
	 * invokeLater queues the compression task on the event thread, after this handler returns. If
	 * writing the restart script throws, the user is told to restart by hand instead.
	 */
	private static void compressAndRestart() {
		SwingUtilities.invokeLater(new CompressDatabasesTask());
		DiagnosticLog.logWithHeader("About to uninit and compress DB to resolve low space issue.");
		uninitDatabase(true);
		try {
			writeRestartScript();
			InfoBox.parseAnswers("Databases have been compressed. Mobile Working will now restart.");
		} catch (final IOException e) {
			InfoBox.parseAnswers("Databases have been compressed. Mobile Working will now close. Restart Mobile Working to check if the issue has been resolved.");
		}
	}
	/**
	 * Failures are printed and logged but not rethrown, so the callers that exit afterwards still
	 * reach System.exit.
	 */
	static void uninitDatabase(final boolean compress) {
		try {
			EntityDatabase.getInstance().resetAll(compress);
		} catch (final Throwable e) {
			e.printStackTrace();
			DiagnosticLog.logException(e);
		}
		DiagnosticLog.logWithHeader("Uninitted DB");
		System.out.println("Uninitted DB");
	}
	/**
	 * Joins device, Windows version, CPU and Java version with CRLF line breaks into the session's
	 * raw device string.
	 */
	private static void logSystemInfo() {
		try {
			final String processor = WindowsUtils.getSystemProperty("Processor");
			final String computerSystem = WindowsUtils.getSystemProperty("Manufacturer and Model");
			final String windowsVersion = WindowsUtils.getSystemProperty("Windows Version");
			Session2.setDeviceIdRaw("Device: " + computerSystem + "\r\n" + "Windows Version: " + windowsVersion + "\r\n" + "CPU: "
					+ processor + "\r\n" + "Java Version " + SystemInfo.getJavaRuntimeVersion());
		} catch (final Throwable t) {
			DiagnosticLog.logException(t);
		}
	}
	/**
	 * Maps job identifier 215 to its handler before JobQueue.getInstance is first called in
	 * startServices.
	 */
	private static void registerHandler() {
		JobItem.register(215, new PatientDownloadTask());
	}
	/**
	 * Checks run in a fixed order, and any of them can cancel. Pending messages come first: the
	 * "already shutting down" message added below makes a second close request just show that
	 * text. The lock is released before any dialog is shown.
	 */
	public void requestShutdown() {
		synchronized (lock) {
			if (pendingMessages.size() > 0) {
				WidgetUtils.showMessage((String) pendingMessages.head());
				return;
			}
		}
		if (isPatientRecordScreenShown()) {
			WidgetUtils.showMessageTimed("You must save or discard the current patient record before shutting down.", 1000);
			return;
		}
		if (Session2.getCurrentUser() != null) {
			final Vehicle vehicle = Vehicle.findCurrentVehicle();
			if (vehicle != null) {
				final String vehicleName = HtmlText.escapeHtml(vehicle.getDisplayName());
				final String answer = QuestionBox.askWithOptions("You are currently assigned to vehicle " + vehicleName + ". Would you like to be unassigned from this vehicle?", "+Yes;-#No");
				if ("Yes".equals(answer)) {
					Vehicle.saveVehicle(vehicle, false);
				}
			}
		}
		// Only a "Yes" answer continues; any other answer, or closing the question, cancels the
		// shutdown.
		if (JobQueue.hasJobs(false)) {
			String answer2 = null;
			if (ApiRequests.canSendMessages()) {
				answer2 = QuestionBox.parseAnswers("There is outstanding information on this device that is waiting to upload to SystmOne.<BR>It is advisable to wait until this has completed before shutting down.<BR>Do you want to continue shutting down?");
			} else {
				answer2 = QuestionBox.parseAnswers("There is outstanding information on this device that is waiting to upload to SystmOne.<BR>It is your responsibility to ensure the information is uploaded when connectivity is available.<BR>Do you want to continue shutting down?");
			}
			if (!answer2.equals("Yes")) {
				return;
			}
		}
		// From here shutdown is committed: timers stop, database listeners and notifications stop,
		// and the job queue is paused before the final steps.
		addPendingMessage("Mobile Working is already shutting down.");
		shuttingDown.set(true);
		stopServices();
		ApiRequests.startPolling();
		EntityDatabase.getInstance().clearListeners();
		EntityDatabase.getInstance().pauseNotifications();
		JobQueue.getInstance().pause();
		finishShutdown();
	}
	/**
	 * Clearing the bindings means no keyboard shortcut can start an action once shutdown has
	 * begun; the idle watchdog and status bar timer are stopped too.
	 */
	private void stopServices() {
		clearKeyBindings();
		watchdogTimer.stop();
		if (bottomBar != null) {
			bottomBar.stopTimer();
		}
		TimerScheduler.cancel();
	}
	private void clearKeyBindings() {
		final JRootPane rootPane = getRootPane();
		// Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, the map for shortcuts that work
		// anywhere in the frame.
		final InputMap inputMap = rootPane.getInputMap(2);
		final ActionMap actionMap = rootPane.getActionMap();
		inputMap.clear();
		actionMap.clear();
	}
	/**
	 * A hidden window is shown again before exit, temp files are removed and pending messages are
	 * sent, and the shutdown marker is cleared before exit status 0.
	 */
	final void exitApplication() {
		WindowsUtils.deleteTempFiles();
		ApiRequests.sendPendingMessages();
		if (!windowShown) {
			toggleWindowVisibility();
		}
		UncleanShutdownCheck.clearShutdownMarker();
		Log.info("About to call System.exit(0)");
		System.out.println("***");
		System.exit(0);
	}
	/**
	 * Caches are dropped first. Compression is offered only when database id 2 is open and
	 * preference 15 is set. A null answer is treated as "Later" and the last three dialog-disposal
	 * traces are logged. "Now" clears the preference so the question is not repeated, and shows a
	 * status panel as the wait content. busy tells ShutdownActivity whether to compress.
	 */
	private void finishShutdown() {
		ReadCode.clearCaches();
		Drug.resetCaches();
		Template.clearAllCaches();
		EntityCache.clearCaches();
		boolean busy = false;
		StatusPanel statusPanel = null;
		if (EntityDatabase.getInstance().isOpenDatabaseId(2)) {
			busy = Session2.getBooleanPreference(15L, false);
			if (busy) {
				String answer = QuestionBox.askWithOptions("The locally stored data needs compressing and re-organising to reduce disk space usage and improve performance.  This can take several minutes.  Do you want to do this now or later?","+Now;-#Later");
				if(answer == null) {
					answer = "Later";
					final DataList dialogTraces = ModalDialog.getTraces(3);
					for(int i = 0; i < dialogTraces.size(); i++) {
						DiagnosticLog.logExceptionAndSend((Exception) dialogTraces.get(i), false);
					}
					DiagnosticLog.logErrorMessage("Answer is null. Recent dialog disposals stacks dumped above. Contact ref: 7015597");
				}
				if (answer.equals("Later")) {
					busy = false;
				} else {
					final Preference pref = Session2.getPreference(15L);
					pref.setBoolean(false);
					Session2.savePreference(pref);
					statusPanel = new StatusPanel();
					statusPanel.setMessage("<HTML>Compressing and re-organising the locally<BR>stored data.<BR>This can take several minutes.</HTML>");
				}
			}
		}
		showWaitDialog(null, new ShutdownActivity(this, busy), statusPanel);
	}
	public void windowOpened(final WindowEvent e) {
	}
	/**
	 * Only closing this frame starts shutdown; events from other sources are only logged.
	 */
	public void windowClosing(final WindowEvent e) {
		if (e.getSource() == this) {
			requestShutdown();
		} else {
			DiagnosticLog.logWithHeader("Unhandlded source " + e.getSource());
		}
	}
	public void windowClosed(final WindowEvent e) {
	}
	public void windowIconified(final WindowEvent e) {
	}
	public void windowDeiconified(final WindowEvent e) {
	}
	public void windowActivated(final WindowEvent e) {
	}
	public void windowDeactivated(final WindowEvent e) {
	}
	/**
	 * Menu items and the watchdog timer share this listener. A modifier value of 2 is
	 * ActionEvent.CTRL_MASK on its own, so a Ctrl-click on a menu item also logs the current
	 * screen class, while timer events carry no modifiers.
	 */
	public void actionPerformed(final ActionEvent e) {
		final Object source = e.getSource();
		if (source instanceof ScreenMenuItem) {
			final String actionCommand = e.getActionCommand();
			if (actionCommand.equals("DB Manager")) {
				DbManager.showWindow();
			} else if (actionCommand.equals("NPE In New Thread")) {
				UncaughtExceptionLogger.runNpeTestIfEnabled();
			} else if (actionCommand.equals("Save Key Press Audit")) {
				JobQueue.getInstance().enqueueFront(new KeyPressSaveTask(false));
			} else if (actionCommand.equals("RHB Test Screen")) {
				openScreen(new TestPanel());
			} else if (actionCommand.equals("DMP Test Screen")) {
				openScreen(new DiagnosticTestScreen());
			} else if (actionCommand.equals("Restore default window size")) {
				resetWindowSize();
			} else if (actionCommand.equals("Go online")) {
				Session2.setOfflineStatus(Session2.OFFLINE_NONE);
			} else if (actionCommand.equals("Release Screen")) {
				if (Session2.getCurrentUser() == null) {
					WidgetUtils.showMessage("You need to log on before you can release.");
					return;
				}
				openScreen(new ReleasePanel());
			} else if (actionCommand.equals("LUW Test")) {
				openScreen(new LuwTestPanel());
			} else if (actionCommand.equals("Client Props")) {
				openScreen(new ClientPropsPanel());
			} else {
				DiagnosticLog.logErrorMessage("Unknown menu item " + actionCommand);
			}
		} else if (source == watchdogTimer) {
			checkWatchdog();
		}
		if (e.getModifiers() == 2 && currentScreen != null) {
			DiagnosticLog.logWithHeader("Current Screen: " + currentScreen.getClass().getName());
		}
	}
	private void resetWindowSize() {
		setPreferredSize(new Dimension(1024, 720));
		setSize(new Dimension(1024, 720));
	}
	/**
	 * A last-event time of -1 means no input has been recorded, and the user is not logged out.
	 * Otherwise, for example, 150,000 ms of idle time exceeds the 120,000 ms default and triggers
	 * logout on that tick.
	 */
	private void checkWatchdog() {
		if (!watchdogTimer.isRunning()) {
			return;
		}
		final long lastEvent = LastEventTracker.getLastEventTime();
		final long now = System.currentTimeMillis();
		final long idleDuration = now - lastEvent;
		if (lastEvent > -1L && idleDuration > MainWindow.idleTimeoutMillis) {
			LogoutAction.logout();
		}
	}
	/**
	 * Only resizes of the frame itself rescale the centre panel; resizes of child components are
	 * ignored.
	 */
	public void componentResized(final ComponentEvent e) {
		if (e.getSource() == this) {
			scaleContainer(centerPanel);
		}
	}
	public void componentMoved(final ComponentEvent e) {
	}
	public void componentShown(final ComponentEvent e) {
	}
	public void componentHidden(final ComponentEvent e) {
	}
	public void scaleContainer(final Container container) {
		final double scale = this.getScale();
		applyScale(container, scale);
	}
	public void applyScale(final Container container, final double scale) {
	}
	public double getScale() {
		return 1.0;
	}
	public static void releaseComponent(final Component component) {
	}
	/**
	 * Uses the default spinner and moves focus to the modal panel.
	 */
	public static void showWaitDialog(final Component parent, final ActivityListener listener) {
		showWaitDialog(parent, listener, null);
	}
	/**
	 * As showWaitDialog(Component, ActivityListener), for the jobs written as a Notifiable.
	 */
	public static void showWaitDialog(final Component parent, final Notifiable job) {
		showWaitDialog(parent, new ActivityListener() {
			@Override
			public void onDeactivate() {
				job.onDeactivate();
			}
			@Override
			public void onActivate() {
				job.onActivate();
			}
		});
	}
	public static void showWaitDialog(final Component parent, final ActivityListener listener, final Component customContent) {
		showWaitDialog(parent, listener, customContent, true);
	}
	/**
	 * A null parent means the displayed screen. The spinner is a square with the side of the
	 * parent's smaller dimension, centred on it: bounds 1000×600 at (0, 40) give a 600×600 spinner
	 * at x = 0 + 500 − 300 = 200, y = 40 + 300 − 300 = 40. Custom content uses its own preferred
	 * size instead. The listener then runs on a new thread through ShutdownRunnable, which is
	 * given the content and window.
	 */
	public static void showWaitDialog(Component parent, final ActivityListener listener, final Component customContent, final boolean requestFocus) {
		final MainWindow mainWindow = getInstance();
		if (parent == null) {
			parent = mainWindow.getDisplayedScreen();
		}
		mainWindow.showModalPanel(requestFocus);
		Component content;
		if (customContent != null) {
			content = customContent;
		} else {
			content = new WaitSpinner();
		}
		final Rectangle rectangle = WidgetUtils.boundsInFrame(mainWindow, parent);
		final int parentHeight = rectangle.height;
		final int parentWidth = rectangle.width;
		int contentWidth = -1;
		int contentHeight = -1;
		if (customContent == null) {
			final int size = Math.min(parentHeight, parentWidth);
			contentWidth = size;
			contentHeight = size;
		} else {
			final Dimension preferredSize = customContent.getPreferredSize();
			contentWidth = preferredSize.width;
			contentHeight = preferredSize.height;
		}
		final int x = rectangle.x + parentWidth / 2 - contentWidth / 2;
		final int y = rectangle.y + parentHeight / 2 - contentHeight / 2;
		content.setBounds(new Rectangle(x, y, contentWidth, contentHeight));
		mainWindow.getLayeredPane().add(content, 536870911);
		mainWindow.repaint();
		final ShutdownRunnable shutdown = new ShutdownRunnable(listener, content, mainWindow);
		new Thread(shutdown).start();
	}
	public StatusBar getBottomBar() {
		return bottomBar;
	}
	public static void addToBottomBar(final Component component) {
		getInstance().getBottomBar().showStatusComponent(component);
	}
	/**
	 * The lock keeps these updates consistent with the check in requestShutdown.
	 */
	public static void addPendingMessage(final String message) {
		synchronized (lock) {
			getInstance().enqueueMessage(message);
		}
	}
	private void enqueueMessage(final String message) {
		pendingMessages.add(message);
	}
	public static void removePendingMessage(final String message) {
		synchronized (lock) {
			getInstance().dequeueMessage(message);
		}
	}
	private void dequeueMessage(final String message) {
		pendingMessages.remove(message);
	}
	public void appendDebugInfo(final StringBuffer buffer) {
		// Errors can be logged while the first screen is being built, before any is displayed.
		final BaseFrame screen = getDisplayedScreen();
		StringUtils.appendField(buffer, "Current screen", screen == null ? null : screen.getDebugDescription());
		// Adds the patient screen's state only when that screen is the displayed one.
		final PatientRecordScreen patientScreen = getPatientRecordScreen();
		if (patientScreen != null) {
			patientScreen.describeState(buffer);
		}
	}
	/**
	 * The flag flips after the native call whatever that call achieved, so later toggles always
	 * alternate.
	 */
	public void toggleWindowVisibility() {
		if (windowShown) {
			PxMobileUtils.hideWindow(APP_NAME);
		} else {
			PxMobileUtils.showWindow(APP_NAME);
		}
		windowShown = !windowShown;
	}
	/**
	 * Computed once; a lookup failure is logged and cached as false, so it is not retried.
	 */
	public static boolean isLocalHost() {
		if (cachedLocalHost == null) {
			try {
				cachedLocalHost = Session2.isPrivateAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (final Throwable e) {
				DiagnosticLog.logException(e);
				cachedLocalHost = false;
			}
		}
		return cachedLocalHost.booleanValue();
	}
	public static boolean isShuttingDown() {
		return shuttingDown.get();
	}
	/**
	 * When an error is logged while the window is hidden, on a host whose address counts as
	 * private, the window is shown again.
	 */
	@Override
	public void handle(final Throwable e) {
		if (!windowShown && MainWindow.isLocalHost()) {
			toggleWindowVisibility();
		}
	}
	/**
	 * Writes the static limit; checkWatchdog uses the new value from its next two-second tick.
	 */
	public void setIdleTimeout(final long millis) {
		idleTimeoutMillis = millis;
	}
	/**
	 * Replaces any earlier script with one that changes to the canonical application directory,
	 * calls copy.bat if present, then calls Run.bat. The writer is closed even when a write fails,
	 * and the IOException reaches the caller.
	 */
	public static void writeRestartScript() throws IOException {
		final File file = new File(SoftwareUpdateHandler.restartBatPath);
		file.delete();
		final String appDir = SoftwareUpdateHandler.appDir;
		final String canonicalPath = new File(appDir).getCanonicalPath();
		final FileWriter writer = new FileWriter(file);
		try {
			writer.write("@ECHO Running restart.bat\r\n");
			writer.write("CD \"");
			writer.write(canonicalPath);
			writer.write("\"\r\n");
			writer.write("IF EXIST copy.bat CALL copy.bat\r\n");
			writer.write("\r\n");
			writer.write("CALL Run.bat");
		} finally {
			writer.close();
		}
	}
}
