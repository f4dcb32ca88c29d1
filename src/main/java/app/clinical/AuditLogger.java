package app.clinical;

/**
 * Holds the client's one UserActionLogger (set by MainWindow) and passes list item presses to it.
 */
public final class AuditLogger {

	private static volatile UserActionLogger instance = null;

	private AuditLogger() {
	}

	public static UserActionLogger getInstance() {
		return instance;
	}

	public static void setInstance(UserActionLogger logger) {
		instance = logger;
	}

	public static void logItemPressed(int index, Object item, String action) {
		UserActionLogger logger = instance;
		if (logger != null) logger.logItemPressed(index, item, action);
	}

	public static void logItemLongPressed(int index, Object item) {
		UserActionLogger logger = instance;
		if (logger != null) logger.logItemLongPressed(index, item);
	}

	/** Writes out what the logger holds; nothing when none is set. */
	public static void flushInstance() {
		UserActionLogger logger = instance;
		if (logger != null) logger.flush();
	}
}
