package app.clinical;

/**
 * As a note for trouble shooting this, LayoutElements will not longer
 * render across page boundaries. If any of the elements returned by
 * getElements() do not fit on the page, they will be rendered on
 * the next one.
 */
public class PageFooter extends BaseLayoutElement
{
    private String printedBy = null;
    private String organisationName = null;
    private Integer pageNumber = null;
    private Integer totalPages = null;

    /**
     * Both names are read once, when the footer is built. A staff member and a current user must
     * be present in the session.
     */
    public PageFooter()
    {
        this.printedBy = Session2.getStaffMember().getName3().getDisplayName();
        this.organisationName = Session2.getCurrentUser().getName();
    }

    /**
     * PrintLayout sets the page number and total before each page is laid out.
     */
    public void setPageNumber(Integer pageNumber)
    {
        this.pageNumber = pageNumber;
    }

    public void setTotalPages(Integer totalPages)
    {
        this.totalPages = totalPages;
    }

    @Override
    public DataList getElements()
    {
        String leftString = "Printed by " + HtmlText.escapeHtml(this.printedBy);
        String middleString = HtmlText.escapeHtml(this.organisationName);
        // These are Integers, so unset values print as "null". This text is built here and is not
        // escaped.
        String rightString = "Page " + this.pageNumber + " of " + this.totalPages;

        HtmlParagraphRenderer leftRenderer =
            new HtmlParagraphRenderer(leftString, (short) 0, (short) 0, MUTED_COLOR);
        HtmlParagraphRenderer middleRenderer =
            new HtmlParagraphRenderer(middleString, (short) 1, (short) 0, MUTED_COLOR);
        HtmlParagraphRenderer rightRenderer =
            new HtmlParagraphRenderer(rightString, (short) 2, (short) 0, MUTED_COLOR);

        DataList result = new DataList();
        result.add(leftRenderer);
        result.add(middleRenderer);
        result.add(rightRenderer);
        result.add(new VerticalSpacer(LINE_SPACING));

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
        return null;
    }
}
