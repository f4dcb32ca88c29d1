package app.clinical;

/**
 * Represents a button of some kind.
 */
public interface Choice extends Toggleable, ClickHandler
{
    /** Sets the hint of this button. */
    public void setHint(String text);

    /** Sets the text of the choice. */
    public void setOptions(RichText text);

    /** Marks this button as checked or not. */
    public void setChecked (boolean value);
    
    /**
     * Sets whether this choice is marked as required.
     */
    public void setRequired (boolean value);
}
