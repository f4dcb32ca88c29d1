package app.clinical;

/**
 * Checked failure raised while evaluating or running a report definition.
 */
public class ReportException extends Exception {

	public ReportException(String message) {
		super(message);
	}

	public ReportException(Throwable cause) {
		super(cause);
	}

	public ReportException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Throws the given throwable on without wrapping where it is already unchecked; a checked one is
	 * wrapped in a RuntimeException.
	 */
	public static void rethrowUnchecked(Throwable t) {
		if (t instanceof RuntimeException) {
			throw (RuntimeException) t;
		}
		if (t instanceof Error) {
			throw (Error) t;
		}
		throw new RuntimeException(t);
	}
}
