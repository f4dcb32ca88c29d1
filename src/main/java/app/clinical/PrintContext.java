/*
 * Drawing surface for PrintLayout: it reports the page size, draws or measures text and tables and
 * returns the area used as a Rect, and is told when each page begins along with its footer and
 * header heights.
 */
package app.clinical;

public interface PrintContext
{
    public int getWidth();

    public int getHeight();

    public Rect drawText(
        String text, int x, int y, int width, int height,
        int style);

    public Rect measureText(
        String text, int x, int y, int height);

    public Rect drawTable(
        TextGrid table, int x, int y, int width, String caption,
        boolean isFirst, boolean isLast);

    public Rect measureTable(
        TextGrid table, int x, int y, int width, String caption,
        boolean isFirst, boolean isLast);

    public void beginPage(int pageIndex, int footerHeight, int headerHeight);
}
