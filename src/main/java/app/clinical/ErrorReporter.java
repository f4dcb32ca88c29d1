package app.clinical;

/**
 * Reports faults to the diagnostic log: messages and throwables as errors, notes as info.
 */
public final class ErrorReporter {

	private ErrorReporter() {
	}

	/** An error message. */
	public static void report(String message) {
		DiagnosticLog.logErrorMessage(message);
	}

	/** A note for the log. */
	public static void log(String message) {
		Log.info(message);
	}

	public static void reportThrowable(Throwable error) {
		DiagnosticLog.logException(error);
	}

	public static String stackTraceOf(Throwable error) {
		return Log.stackTraceToString(error);
	}
}
