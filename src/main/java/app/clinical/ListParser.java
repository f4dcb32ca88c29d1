package app.clinical;

/**
 * Reads a list stored in one setting text.
 */
public final class ListParser {

	private ListParser() {
	}

	/**
	 * The ";"-delimited pieces of setting, as DelimitedSet stores them; a blank setting gives an
	 * empty list.
	 */
	public static DataList parseList(String setting) {
		if (StringUtils.isBlank(setting)) {
			return new DataList();
		}
		return DataList.split(setting, ";");
	}
}
