package app.clinical;

/**
 * Something that records when the user last viewed it.
 */
public interface LinkTarget {
	void setLastViewed(FuzzyDate lastViewed);
}
