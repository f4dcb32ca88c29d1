package app.clinical;

/**
 * Something on a task's message timeline that spans from a start to an end date, shown once at
 * each end.
 */
public interface TimelineEntry {
    FuzzyDate getStartDate();

    FuzzyDate getEndDate();

    /** The list item shown for its start (true) or end (false): this entry paired with the flag. */
    Pair toListItem(boolean start);
}
