/*
 * Renderer that takes up a fixed height: in both modes it returns a Rect of the full width whose Y
 * is the start Y plus the height, so a start of 100 with a height of 25 gives 125.
 */
package app.clinical;

public class VerticalSpacer implements ElementRenderer
{
    private int height = -1;

    public VerticalSpacer(int height)
    {
        this.height = height;
    }

    @Override
    public Rect render(
        PrintContext context, Rect position, int width, int bottom)
    {
        return renderSingle(context, position, width);
    }

    @Override
    public Rect renderSingle(PrintContext context, Rect position, int width)
    {
        return new Rect(width, position.getY() + height);
    }
}
