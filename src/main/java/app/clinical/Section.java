/*
 * Questionnaire section carrying a title (the element text) and an optional number attribute, and
 * building the heading shown for it.
 */
package app.clinical;

public class Section extends ScorelessBlock
{
    public static final String TAG = "Section";

    private String title = null;
    private String number = null;

    @Override
    public void readFields(XmlTag record) {
		number = record.getAttribute("Number");
		title = record.getValue();
	}

	@Override
    public void writeFields(XmlTag record) {
		record.setAttribute("Number", number);
		record.setValueRaw(title);
	}

	@Override
	public String getTagName()
	{
		return TAG;
	}

	public String getTitle() {
		return title;
	}

	public String getNumber() {
		return number;
	}

	public int getSortOrder()
    {
        return 0;
    }

    public String getDescription() {
        return title;
    }

    /**
     * The title is converted to plain text first. A blank number yields the title alone; otherwise
     * the translated "{0}. {1}" pattern joins them, so number "2" and title "About you" give "2.
     * About you".
     */
    public String getHeading() {

		String htmlTitle = HtmlRenderer.toPlainTextForDisplay(getTitle());

		String number = getNumber();
		if (StringUtils.isBlank(number)) {
			return htmlTitle;
        } else {
			return TranslationCalls.translateWithContextAndArgs(
                "{0}. {1}",
                "Questionnaire section heading: 0 = section number, 1 = section title (i.e., \"1. Introduction\", \"2. About you\"",
				(Object) number, (Object) htmlTitle);
		}
	}
}
