package app.clinical;

/**
 * Something with a title to show in a labelled list. KEY_FIRST extracts that title.
 */
public interface Describable {
	Transformer KEY_FIRST = LabelSource.KEY_FIRST;

	String getTitle();
}
