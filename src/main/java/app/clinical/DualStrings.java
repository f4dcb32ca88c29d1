package app.clinical;

/**
 * The two parts of a string split at a separator.
 */
public final class DualStrings {
	private final String firstPart;
	private final String tail;

	public DualStrings(String firstPart, String tail) {
		this.firstPart = firstPart;
		this.tail = tail;
	}

	public String getFirstPart() {
		return firstPart;
	}

	public String getTail() {
		return tail;
	}
}
