package app.clinical;

/**
 * Placeholder answer component used where an element's tag name does not match a known answer type.
 */
public class MissingAnswer extends Answer {
	public static final String MISSING_TAG = "MissingElement";

	/**
	 * Logs an error; this method should not be called.
	 */
	@Override
	public void readSpecifics(XmlTag eventElement) {
		// Not reached through load, because load is overridden to do nothing.
		DiagnosticLog.logErrorMessage("Invalid method");
	}

	/**
	 * Logs an error; this method should not be called.
	 */
	@Override
	public void writeSpecifics(XmlTag eventElement) {
		DiagnosticLog.logErrorMessage("Invalid method");
	}

	/**
	 * Returns the placeholder's tag name constant.
	 */
	@Override
	public String getTagName() {
		return MISSING_TAG;
	}

	/**
	 * Does nothing.
	 */
	@Override
	public void load(XmlTag element) {
	}

	/**
	 * Creates an empty XML element with the {@link #MISSING_TAG} name.
	 */
	@Override
	public XmlTag toElement() {
		// Only the bare tag is written; the question ID and comments are not.
		return new XmlTag(MISSING_TAG);
	}

	/**
	 * Returns null.
	 */
	@Override
	public DataList getAnswers() {
		// Null here means getTotalScore cannot be used on this answer.
		return null;
	}
}
