/*
 * Text block drawn from column index 1 and spanning two columns instead of one.
 */
package app.clinical;

public class TwoColumnText extends TextBlock
{
    public TwoColumnText(String text)
    {
        super(text);
    }

    @Override
    protected short getColumnSpan()
    {
        return 2;
    }

    @Override
    protected short getColumnIndex()
    {
        return 1;
    }
}
