/*
 * Paginates a patient printout: every page gets the footer and patient header, and the added
 * elements form one continuous strip cut into slices of the height left between them. When an
 * element is drawn, its strip top is cached in Y and its bottom in X, so later pages skip finished
 * elements. The flattened element list is built on the first layoutPage and kept, so elements
 * added afterwards are not laid out.
 */
package app.clinical;

public class PrintLayout
{
    private PageFooter footer = new PageFooter();
    private PatientHeader header = null;
    private DataList elements = new DataList();
    private DataList flattenedElements = null;
    /**
     * Highest page number that has had content so far, shown as the footer's total; it stays -1
     * until a page has content.
     */
    private int lastPage = -1;

    public PrintLayout(Patient patient)
    {
        this.header = new PatientHeader(patient);
    }

    public boolean layoutPage(PrintContext context, int pageIndex)
    {
        int pageNum = pageIndex + 1;

        footer.setPageNumber(Integer.valueOf(pageNum));
        footer.setTotalPages(Integer.valueOf(lastPage));

        int pageHeight = context.getHeight();
        int margin = 1000;
        Rect footerRect = layoutElement(context, footer, new Rect(0, 0), false, margin);
        Rect headerRect = layoutElement(context, header, new Rect(0, 0), false, margin);
        // Measuring from y 0 makes each Y a height. Example: a page of 1000 with a footer of 50
        // and a header of 80 leaves 870 per page, so page index 1 covers 870 to 1740 of the strip.
        int footerUsed = footerRect.getY();
        int headerUsed = headerRect.getY();
        int pageContentHeight = pageHeight - footerUsed - headerUsed;
        // offset of this page's content within the whole content
        int pageStart = pageIndex * pageContentHeight;
        Rect bottomPosition;

        bottomPosition = new Rect(0, 0);
        layoutElement(context, footer, bottomPosition, true, footerUsed);
        bottomPosition = new Rect(0, pageContentHeight + footerUsed);
        layoutElement(context, header, bottomPosition, true, pageContentHeight + footerUsed + headerUsed);

        context.beginPage(pageIndex, footerUsed, headerUsed);

        Rect position = new Rect(0, pageStart);
        flattenElements();
        boolean needsReset = false;
        boolean hasContent = false;
        for (int i = 0, count = flattenedElements.size(); i < count; ++i)
        {
            LayoutElement layoutElement = (LayoutElement) flattenedElements.get(i);
            int elementTop = layoutElement.getY();
            int elementBottom = layoutElement.getX();

            // skip elements already placed on an earlier page
            if (elementTop < 0 || elementBottom < 0 || elementBottom >= pageStart)
            {
                hasContent = true;
                if (elementTop < 0)
                {
                    elementTop = position.getY();
                }
                Rect result = layoutElement(context, layoutElement, position, false, pageContentHeight);
                if (elementBottom < 0)
                {
                    elementBottom = result.getY();
                }
                int pageEnd = pageStart + pageContentHeight;
                // Stop when the element starts past this slice, or when it fits within one page
                // height but crosses the slice end, so it moves whole onto the next page; an
                // element taller than a page is drawn anyway. With 870-unit slices on page 0, an
                // element from 800 to 900 stops the loop, while one from 800 to 1800 is drawn.
                if ((elementTop >= pageEnd) ||
                    (((elementBottom - elementTop) <= pageContentHeight) &&
                      (elementBottom > pageEnd)))
                {
                    break;
                }
                else
                {
                    // Only the first element drawn in each call is reset; for a TableBlock row
                    // that continues a captioned table, this turns the caption back on.
                    if (!needsReset)
                    {
                        // reset should only get called on elements that will end up rendering
                        // completely, leaving the element with its initial state
                        layoutElement.reset();
                        needsReset = true;
                    }
                    layoutElement.setY(elementTop);
                    layoutElement.setX(elementBottom);
                    position = layoutElement(context, layoutElement,
                        new Rect(position.getX(), elementTop), true, elementBottom);
                }
            }
        }

        if (hasContent)
        {
            this.lastPage = Math.max(pageNum, this.lastPage);
        }

        return hasContent;
    }

    /**
     * Replaces each element that has children with those children, one level deep and in order.
     */
    private void flattenElements()
    {
        if (this.flattenedElements != null)
        {
            return;
        }

        this.flattenedElements = new DataList();
        for (int i = 0, count = elements.size(); i < count; ++i)
        {
            LayoutElement element = (LayoutElement) elements.get(i);
            DataList children = element.getChildren();
            if (!CollectionUtils.isEmpty(children))
            {
                flattenedElements.addAll(children);
            }
            else
            {
                flattenedElements.add(element);
            }
        }
    }

    /**
     * Every inner renderer starts at the same point, and their end Rects are joined with union, so
     * the result reaches the furthest one. In draw mode each renderer gets the room from the start
     * Y down to bottom; measuring ignores bottom.
     */
    private Rect layoutElement(
        PrintContext context, LayoutElement element, Rect start, boolean draw, int bottom)
    {
        int initialY = start.getY();
        if (element.startsNewLine())
        {
            start = new Rect(0, initialY);
        }

        int available = bottom - initialY;

        int width = context.getWidth();
        DataList innerElements = element.getElements();
        Rect end = start.copy();
        for (int i = 0, count = innerElements.size(); i < count; ++i)
        {
            ElementRenderer innerElement = (ElementRenderer) innerElements.get(i);
            Rect innerEnd = null;
            if (draw)
            {
                innerEnd = innerElement.render(context, start, width, available);
            }
            else
            {
                innerEnd = innerElement.renderSingle(context, start, width);
            }
            end = end.union(innerEnd);
        }

        return end;
    }

    public void addElement(LayoutElement element)
    {
        this.elements.add(element);
    }
}
