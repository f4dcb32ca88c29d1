package app.clinical;

/**
 * Represents a view of some text.
 */
public interface TextView extends StyledLabel, Label, ClickHandler
{
    /** Sets the text of this label. */
    public void setText(CharSequence value);

    /** Returns the text. */
    public CharSequence getText();

    /** Sets the style to apply to text in this label. */
    public void setStyle (TextStyle value);

    /** Same as setStyle. */
    public default void setTextStyle (TextStyle value) {
        setStyle(value);
    }

    /** Same as setText. */
    public default void setDisplayText (String value) {
        setText(value);
    }
    
    /** Sets whether the label is in bold. */
    public void setBold (boolean value);

    /** Sets the hint text of this label. */
    public void setHint(CharSequence value);

    /** Sets the maximum number of visible text lines. */
    public void setMaxLines (int value);

    /** Sets whether the text is truncated. */
    public void setTruncated (boolean value);

    /** Returns the maximum line count of this text view. */
    public int getMaxLines();

    /** Wrapping text takes as many lines as it needs (no limit); otherwise it keeps to one line. */
    public default void setWrapping (boolean value) {
        setMaxLines(value ? 0 : 1);
    }
    
    /**
     * Sets the text colour directly, apart from the colour that setStyle applies.
     */
    public void setColour(Colours colour);

    /** Sets how the lines of the text are aligned within the label. */
    public void setTextFormat(Alignment alignment);
}
