package app.clinical;

/**
 * An interface for components that implement long value fields
 */
public interface LongFieldView extends CounterField, ErrorDisplayable,
    Toggleable
{
    /**
     * The largest long, available as an upper bound for setLimit.
     */
    public static final long MAX_VALUE = Long.MAX_VALUE;

    public void setText(String string);

    public void setValue(long value);

    public void setLimit(long value);

    public void setEnabled(boolean enabled);

    public void setHintText(String s);

    public boolean isValid();

    /** Same as setLimit. */
    public default void setMaxValue(long value) {
        setLimit(value);
    }

    /** Shows the source value again: same as refresh. */
    public default void loadFromSource() {
        refresh();
    }

    /** Shows the bound property's value again (callers reset the property first). */
    public default void clearValue() {
        refresh();
    }
}
