package app.clinical;

/**
 * Something that records when the user last viewed it.
 */
public interface LinkTarget {
	void setLastViewed(FuzzyDate lastViewed);

	/** The result of linking to this target from context, or null when there is none. */
	LinkResult getLinkResult(LinkContext context);

	/** Applies a result got from getLinkResult for the same context. */
	void applyLink(LinkContext context, LinkResult result);
}
