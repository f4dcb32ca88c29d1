package app.clinical;

/**
 * Something shown as a single line of text.
 */
public interface Displayable {

	default String getDisplayValue() {
		return toString();
	}
}
