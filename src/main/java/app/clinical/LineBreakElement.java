/*
 * A text block that holds only an HTML line break.
 */
package app.clinical;

public class LineBreakElement extends TextBlock
{
    public LineBreakElement()
    {
        super("<BR> ");
    }
}
