package app.clinical;

/**
 * A long value kept in a list.
 */
public final class LongHolder {
	private final long value;

	public LongHolder(long value) {
		this.value = value;
	}

	public long getValue() {
		return value;
	}
}
