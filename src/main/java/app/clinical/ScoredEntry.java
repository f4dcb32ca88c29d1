package app.clinical;

/**
 * An entry that can be listed with the scores of a scoring group.
 */
public interface ScoredEntry {
}
