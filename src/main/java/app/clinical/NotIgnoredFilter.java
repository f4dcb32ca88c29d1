package app.clinical;

/**
 * A filter for series that allows only the values to be included.
 */
class NotIgnoredFilter
    implements Converter
{
    /**
     * The widget.
     */
    final GrowthChartWidget chart;

    /**
     * Creates a new instance.
     * @param widget
     */
    NotIgnoredFilter(GrowthChartWidget widget)
    {
        this.chart = widget;
    }

    /**
     * Called to see if an entry in passes the filter.
     * @param entry the entry 
     * @return true if passes
     */
    public Boolean isNotIgnored(Pair entry)
    {
        FuzzyDate date = (FuzzyDate)entry.getFirstValue();
        // Entries dated still to come (FuzzyDate.isPast) are excluded. Every entry must be a Pair whose first value is
        // a FuzzyDate, and the Boolean result is returned through convert.
        return(!date.isPast());
    }

    /**
     * Converts an entry to the filter result.
     * @param value the entry
     * @return the result
     */
    @Override
    public Object convert(Object value)
    {
        return(isNotIgnored((Pair)value));
    }
}
