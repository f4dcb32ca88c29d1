package app.clinical;

/**
 * The text a clinical code is shown by: its read code description.
 */
public final class DisplayTextLookup {

	private DisplayTextLookup() {
	}

	/**
	 * The description of the read code (see {@link ReadCode#lookupDescription}); "" for a blank code.
	 */
	public static String lookup(String code) {
		return ReadCode.lookupDescription(code);
	}
}
