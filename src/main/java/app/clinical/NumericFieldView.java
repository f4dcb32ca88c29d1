package app.clinical;

/**
 * An interface for numeric entry views
 */
public interface NumericFieldView extends DataConnect, ErrorDisplayable,
    Validator, Toggleable
{
    /**
     * The largest finite double, available as an upper bound for setLimit.
     */
    public static final double Max_VALUE = Double.MAX_VALUE;

    /**
     * Sets the text of the view.
     */
    public void setText(String text);

    /**
     * Sets the maximum allowed entry value.
     */
    public void setLimit(double maximum);

    /**
     * Sets the number of decimal places to permit after the decimal point.
     */
    public void setScale(int scale);

    /**
     * Sets the title text.
     */
    public void setTitle(CharSequence title);

    /**
     * Returns true if the current contents of the numeric field are legal.
     */
    public boolean isValid();

    public void setEnabled(boolean enabled);

    /**
     * Sets whether a value must be entered.
     */
    public void setRequired(boolean required);

    public void setHintText(String s);

    /**
     * Sets the value shown; NumericField passes a code's minimum here as the starting value.
     */
    public void setValue(double uom);

    /** Shows the source value again, dropping what was typed: same as refresh. */
    public default void reset() {
        refresh();
    }
}
