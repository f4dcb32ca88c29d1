package app.clinical;

/**
 * Something shown in a labelled list by its title; KEY_FIRST extracts that title.
 */
public interface Describable extends LabelSource {
}
