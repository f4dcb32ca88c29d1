package app.clinical;

/**
 * As a note for trouble shooting this, LayoutElements will not longer
 * render across page boundaries. If any of the elements returned by
 * getElements() do not fit on the page, they will be rendered on
 * the next one.
 */
public class PatientHeader extends BaseLayoutElement
{
    /**
     * The date is fixed when the header is built, so every page shows the same print time.
     */
    private FuzzyDate printDate = FuzzyDate.now();
    private String patientName = null;
    private String nhsNumber = null;
    private String dateOfBirth = null;

    public PatientHeader(Patient patient)
    {
        // Only the first name is shown.
        this.patientName = patient.getFirstName();
        this.nhsNumber = patient.getFormattedNhsNumber();
        this.dateOfBirth = patient.getBirthDateFormatted();
    }

    @Override
    public DataList getElements()
    {
        // The top line is raw HTML containing a break tag, and the date is not escaped. The
        // patient fields are escaped in buildHeaderText because they go into the same markup.
        String topInfo = this.printDate + "<BR>NHS Confidential: Personal data about a patient";
        String bottomInfo = buildHeaderText();

        HtmlParagraphRenderer topInfoRenderer =
            new HtmlParagraphRenderer(topInfo, (short) 0, (short) 0, MUTED_COLOR);

        HtmlParagraphRenderer patientInfoRenderer =
            new HtmlParagraphRenderer(bottomInfo, (short) 2, (short) 0, MUTED_COLOR);

        DataList result = new DataList();
        result.add(topInfoRenderer);
        result.add(patientInfoRenderer);
        result.add(new VerticalSpacer(LINE_SPACING));

        return result;
    }

    private String buildHeaderText()
    {
        StringBuilder headerText = new StringBuilder();
        // Number and birth date share one line, separated by a space, below the escaped name line.
        String equalSeparated = StringUtils.joinWithSpace(HtmlText.escapeHtml(
            this.nhsNumber), HtmlText.escapeHtml(this.dateOfBirth));
        StringUtils.appendLine(headerText, HtmlText.escapeHtml(this.patientName));
        StringUtils.appendLine(headerText, equalSeparated);
        return headerText.toString();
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
