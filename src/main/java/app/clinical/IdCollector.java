package app.clinical;

/**
 * Receives the ids a record refers to.
 */
public interface IdCollector {
	void addId(String id);
}
