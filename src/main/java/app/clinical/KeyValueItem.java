package app.clinical;

/**
 * A key and value found together at a position, such as a drug warning's text, its read code and
 * its message type.
 */
public class KeyValueItem {

	private final String key;
	private final String value;
	private final int position;

	public KeyValueItem(String key, String value, int position) {
		this.key = key;
		this.value = value;
		this.position = position;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public int getPosition() {
		return position;
	}
}
