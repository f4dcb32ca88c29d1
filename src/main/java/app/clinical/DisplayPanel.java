/*
 * Declares a content panel with two uses. It can show a titled list of keyed items, or a chart of
 * named point series with shaded bands and axis ranges. It also takes converters for values and
 * summaries, highlight and tint colours, and source-to-destination bindings. ExpandableInfoRow
 * creates one for each row, forwards sizes to it, and points a copy's panel at the row it was
 * copied from through setSource.
 */
package app.clinical;

public interface DisplayPanel extends Widget2 {
    void reset();

    void populate(String title, DataList source, final int maxItems, final boolean hasLink);

    void refresh();

    void addItem(Object key, Object value, int backgroundColour);

    void setItems(DataList source);

    void populate(String title, DataList source, final int maxItems);

    void setTint(Colours tint);

    /**
     * Interface fields are implicitly public, static and final, so this and the other constants
     * here are shared compile-time values that are copied into callers when those callers compile.
     */
    static final float DIM_ALPHA = 0.3f;

    void setHighlightColour(Colours color);

    void setEditable(boolean editable);

    /**
     * ExpandableInfoRow.resetSize passes (-1, -1), and the row's own setSize passes any width and
     * height straight through.
     */
    void setSize(int width, int height);

    static final int SCROLL_TIMEOUT = 30;

    static final boolean ANIMATE = true;

    static final boolean CLIP = false;

    static final boolean CACHE = false;

    static final boolean REVERSE = false;

    static final int GRID_COLUMNS = 4;

    static final boolean ROUND = false;

    static final boolean SHOW_BORDER = true;

    static final boolean SHADOW = false;

    static final boolean CENTRED = false;

    static final int MAX_ITEMS = 10;

    void setConverter(Converter converter);

    static final float HIGHLIGHT_ALPHA = 0.6f;

    void setFormatter(Converter formatter);

    void setColumnVisible(int column, boolean visible);

    static final boolean WRAP = false;

    void setHeader(String headerString);

    static final float LARGE_TEXT_SIZE = 3.5f;

    static final float MEDIUM_TEXT_SIZE = 2.2f;

    static final float SMALL_TEXT_SIZE = 1.2f;

    static final boolean DEBUG = false;

    void setSelected(Object select);

    void highlight(Object obj);

    void bind(Object src, Object dest);

    void unbind(Object src, Object dest);

    /**
     * ExpandableInfoRow.copyStateTo calls this on the copy's panel with the original row's panel
     * as the argument.
     */
    void setSource(DisplayPanel source);

    void setSummaryConverter(Converter summaryConverter);

    static final boolean LOCKED = false;

    // Chart use (GrowthChartWidget): series of (x, y) pairs, shaded y bands and axis ranges.
    void clear();

    void setData(DataList series);

    /**
     * The colour is a plain int here, as in addItem and addBand, not a Colours value like the one
     * setTint takes.
     */
    void addSeries(String name, DataList points, int colour, boolean showPoints);

    void setSeriesName(String name);

    void setFilter(Converter filter);

    void setReferenceDate(FuzzyDate date);

    void addBand(float from, float to, int colour);

    void clearRanges();

    void setXRange(Object min, Object max);

    void setYRange(Object min, Object max);
}
