/*
 * Print element for an HTML text paragraph, rendered by one HtmlParagraphRenderer in a column
 * band; subclasses change the column index and span through the two protected methods. It has no
 * children and always starts a new line.
 */
package app.clinical;

public class TextBlock extends BaseLayoutElement
{
    private String text = null;

    public TextBlock(String text)
    {
        this.text = text;
    }

    @Override
    public DataList getElements()
    {
        DataList list = new DataList();
        list.add(new HtmlParagraphRenderer(this.text, getColumnIndex(), getColumnSpan()));
        return list;
    }

    protected short getColumnSpan()
    {
        return 1;
    }

    protected short getColumnIndex()
    {
        return 0;
    }

    @Override
    public boolean startsNewLine()
    {
        return true;
    }

    public String getText()
    {
        return this.text;
    }

    @Override
    public DataList getChildren()
    {
        return null;
    }
}
