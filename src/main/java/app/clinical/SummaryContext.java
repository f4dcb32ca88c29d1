package app.clinical;

/**
 * What a summary is built for, passed to the summary builders of some entries.
 */
public interface SummaryContext {
}
