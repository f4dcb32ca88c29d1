package app.clinical;

/**
 * The result of a failed validation: an issue type (such as "required" or "invalid"), an error
 * code (such as "INVALID_PARAMETER"), display text, diagnostics and the HTTP status to answer
 * with. A null outcome means the object is valid.
 */
public class ValidationOutcome {

	/** The status used when a caller gives none. */
	public static final int DEFAULT_HTTP_STATUS = 400;

	private String issueType;
	private String code;
	private String display;
	private String diagnostics;
	private int httpStatus;

	public ValidationOutcome(String issueType, String code, String display, String diagnostics) {
		this(issueType, code, display, diagnostics, DEFAULT_HTTP_STATUS);
	}

	public ValidationOutcome(String issueType, String code, String display, String diagnostics, int httpStatus) {
		this.issueType = issueType;
		this.code = code;
		this.display = display;
		this.diagnostics = diagnostics;
		this.httpStatus = httpStatus;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDisplay() {
		return display;
	}

	public String getDiagnostics() {
		return diagnostics;
	}

	public int getHttpStatus() {
		return httpStatus;
	}

	@Override
	public String toString() {
		return issueType + " " + code + ": " + display + " (" + diagnostics + ")";
	}
}
