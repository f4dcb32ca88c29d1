package app.clinical;

/**
 * The entries kept for one event, in the order they were added.
 */
public class EntryCollection extends ObjectSet<Object> {
}
