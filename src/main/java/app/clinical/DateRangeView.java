package app.clinical;

/**
 * Data-connected widget for a FuzzyDate from-to range and a set of dates.
 */
public interface DateRangeView extends DataConnect, Widget2 {
    void setRange(FuzzyDate from, FuzzyDate to);
    void setDates(ObjectSet dates);

    /** Only the days in the set can be picked. */
    void setAvailableDates(DateSet dates);

    default void addChangeListener(SelectionListener listener) {
        addListener(listener);
    }

    default void removeChangeListener(SelectionListener listener) {
        removeListener(listener);
    }
}
