package app.clinical;

/**
 * Data-connected widget for a FuzzyDate from-to range and a set of dates.
 */
public interface DateRangeView extends DataConnect, Widget2 {
    void setRange(FuzzyDate from, FuzzyDate to);
    void setDates(ObjectSet dates);
}
