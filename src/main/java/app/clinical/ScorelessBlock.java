package app.clinical;

/**
 * The superclass to template components without a score or code. All blocks are enabled.
 *
 * @see Question
 */
public abstract class ScorelessBlock extends TemplateComponent {
    /**
     * Checks if this item can be enabled; this value is always true.
     * @return True.
     */
    @Override
    public boolean isEnabled() {
        // Fixed for every subclass; a block is never disabled by state.
        return true;
    }

    /**
     * Gets the type of this block; this value is always "no code".
     * @return -1, the type code for no code.
     */
    @Override
    public int getTypeCode() {
        // Question overrides this with 1 and getCode with its prompt, so these defaults apply only
        // to other blocks.
        return -1;
    }

    /**
     * Gets the code assigned to this block; this value is always null.
     * @return Null.
     */
    @Override
    public String getCode() {
        return null;
    }

    /**
     * Gets the display label of this block; this value is always null.
     * @return Null.
     */
    @Override
    public String getDisplayLabel() {
        return null;
    }
}
