/*
 * Print element for a table, drawn by a single ContentRenderer. For pagination it splits into one
 * single-row TableBlock per row, so PrintLayout can break pages between rows; only the first row
 * shows the caption, and each row remembers whether the table had one, so reset can show it again
 * when that row starts a new page.
 */
package app.clinical;

public class TableBlock extends BaseLayoutElement
{
    private TextGrid table = null;
    private String caption = null;
    private boolean showCaption = true;
    private boolean showBorders = true;
    /**
     * Marks a row as part of a captioned table so that reset can turn the caption back on; it
     * starts equal to showCaption.
     */
    private boolean continued = true;

    public TableBlock(TextGrid table, String caption)
    {
        this(table, caption, true, true);
    }

    public TableBlock(TextGrid table, String caption, boolean showCaption, boolean showBorders)
    {
        this.table = table;
        this.caption = caption;
        this.showCaption = showCaption;
        this.showBorders = showBorders;
        this.continued = showCaption;
    }

    @Override
    public DataList getElements()
    {
        DataList result = new DataList();
        result.add(new ContentRenderer(this.table, this.caption, this.showCaption, this.showBorders));
        return result;
    }

    @Override
    public boolean startsNewLine()
    {
        return true;
    }

    @Override
    public DataList getChildren()
    {
        int rowCount = this.table.rowCount();
        int columnCount = this.table.columnCount();
        // A table with no rows or no columns has no children, so PrintLayout keeps it as one
        // block.
        if ((rowCount > 0) && (columnCount > 0))
        {
            DataList result = new DataList();
            for (int i = 0; i < rowCount; ++i)
            {
                TextGrid rowGrid = new TextGrid();
                rowGrid.addRow();
                for (int c = 0; c < columnCount; ++c)
                {
                    rowGrid.addText(this.table.getCell(i, c));
                }
                // Example: a captioned three-row table gives rows with showCaption true, false and
                // false, each marked as continued.
                boolean showCaption = this.showCaption && (i == 0);
                TableBlock rowBlock = new TableBlock(rowGrid, this.caption, showCaption, this.showBorders);
                rowBlock.setContinued(this.showCaption);
                result.add(rowBlock);
            }
            return result;
        }
        else
        {
            return null;
        }
    }

    @Override
    public String toString()
    {
        return this.table.toString();
    }

    public void setContinued(boolean value)
    {
        this.continued = value;
    }

    @Override
    public void reset()
    {
        // Only a row of a captioned table that currently hides its caption changes; a row of an
        // uncaptioned table never shows one.
        if (!this.showCaption && this.continued)
        {
            this.showCaption = true;
        }
    }
}
