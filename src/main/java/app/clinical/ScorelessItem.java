package app.clinical;

/**
 * The superclass to template components without a score or code.
 */
public abstract class ScorelessItem extends TemplateComponent {
    /**
     * Checks if this item can be enabled; this value is always true.
     * @return True.
     */
    @Override
    public boolean isEnabled() {
        // Fixed for every subclass; this item is never disabled by state.
        return true;
    }

    /**
     * Gets the type of this item; this value is always "no code".
     * @return -1, the type code for no code.
     */
    @Override
    public int getTypeCode() {
        // -1 stands for "no code" here. getCode and getDisplayLabel both return null to match.
        return -1;
    }

    /**
     * Gets the code assigned to this item; this value is always null.
     * @return Null.
     */
    @Override
    public String getCode() {
        return null;
    }

    /**
     * Gets the display label of this item; this value is always null.
     * @return Null.
     */
    @Override
    public String getDisplayLabel() {
        return null;
    }
}
