package app.clinical;

/**
 * The read codes a code mapping names; delegates to {@link CodeMapping}.
 */
public final class ReadCodes {

	private ReadCodes() {
	}

	public static DataList getCodeArray(String mapping) {
		return CodeMapping.getCodeArray(mapping);
	}
}
