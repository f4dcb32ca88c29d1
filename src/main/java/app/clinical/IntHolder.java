package app.clinical;

/**
 * An int value kept in a list.
 */
public final class IntHolder {
	private final int value;

	public IntHolder(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
