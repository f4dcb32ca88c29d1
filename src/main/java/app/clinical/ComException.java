/*
 * Wraps a throwable as a ReportException. It exposes the cause's message as error text, keeps a
 * reported flag that callers set, and logs two known license-expiry messages briefly instead of as
 * full errors.
 */
package app.clinical;

public final class ComException extends ReportException {
	private boolean reported = false;

	public ComException(Throwable throwable) {
		super(throwable);
	}

	/**
	 * Returns the cause's message, or an empty string when there is no cause or its message is
	 * null.
	 */
	public String getErrorText() {
		Throwable cause = getCause();
		String out = "";
		if (cause != null) {
			String message = cause.getMessage();
			if (message != null) {
				out = message;
			}
		}
		return out;
	}

	public boolean isReported() {
		return reported;
	}

	public void setReported(boolean reported) {
		this.reported = reported;
	}

	public void logError() {
		// License-expiry causes are logged at info with only the cause's text. Every other case
		// passes the whole exception to Log.error.
		if(isLicenseExpiredError()) {
			Throwable cause = getCause();
			Log.info("Not stacktracing for common COM exception: " + cause);
		} else {
			Log.error(this);
		}
	}

	private boolean isLicenseExpiredError() {
		Throwable cause = getCause();
		if(cause == null) {
			return false;
		}
		String message = cause.getMessage();
		if(StringUtils.isEmpty(message)) {
			return false;
		}

		// Matches either of two fixed message fragments by substring, so extra text around them
		// still counts.
		return message.indexOf("The SaveInterval method or property is not available because the license to use this application has expired") > -1
			|| message.indexOf("This method or property is not available because the license to use this application has expired") > -1;
	}
}
