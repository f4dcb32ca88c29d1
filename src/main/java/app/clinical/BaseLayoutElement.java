/*
 * Base for print layout elements: stores the two coordinates that PrintLayout caches and provides
 * a reset that does nothing.
 */
package app.clinical;

public abstract class BaseLayoutElement implements LayoutElement
{
    public static final String MUTED_COLOR = StringUtils.rgb(0xAA, 0xAA, 0xAA);
    public static final int LINE_SPACING = 25;

    /**
     * Both start at -1, which means not yet placed; PrintLayout keeps the element's bottom in x
     * and its top in y.
     */
    private int x = -1;
    private int y = -1;

    public BaseLayoutElement()
    {
    }

    @Override
    public int getX()
    {
        return this.x;
    }

    @Override
    public void setX(int value)
    {
        this.x = value;
    }

    @Override
    public int getY()
    {
        return this.y;
    }

    @Override
    public void setY(int value)
    {
        this.y = value;
    }

    @Override
    public void reset() {}
}
