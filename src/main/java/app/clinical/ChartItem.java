package app.clinical;

/**
 * Item of a chart drawn as a labelled, coloured band over its date range.
 */
public interface ChartItem extends ActionContext {
    String getLabel();

    /** The band colour, as the renderer takes it. */
    int getColour();

    FuzzyDate getDateRange();
}
