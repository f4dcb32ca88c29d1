/*
 * Records a school a patient attended: its name and its start and end dates, stored as the Name,
 * Start and End attributes. Either date is left out when it is null. The summary gives the name,
 * plus an "Ended on" line when the end date is present and valid. The detail view holds one
 * section with the start date.
 */
package app.clinical;

public class SchoolEntry extends AbstractClinicalEntry implements SummaryProvider
{
    public static final String TYPE_NAME = "School";

    private String     name      = null;
    private FuzzyDate  startDate = null;
    private FuzzyDate  endDate   = null;

    @Override
    public void writeFields(XmlTag xml, boolean reduced)
    {
        xml.setAttribute("Name", name);
        xml.setDateTimeIfNotNull("Start", startDate);
        xml.setDateTimeIfNotNull("End", endDate);
    }

    @Override
    public void readFields(XmlTag xml)
    {
        name = xml.getAttribute("Name");
        startDate = xml.getDateTime("Start");
        // End falls back to null when absent, which is why getSummaryLines checks for null before
        // calling isValid.
        endDate = xml.getDateTimeOr("End", (FuzzyDate)null);
    }

    @Override
    public String getTagName()
    {
        return "School";
    }

    public String getName()
    {
        return name;
    }

    public FuzzyDate getStartDate()
    {
        return startDate;
    }

    public FuzzyDate getEndDate()
    {
        return endDate;
    }
    
    public DataList getSummaryLines(Patient p) {
        String end = "";
        // With an absent or invalid end date, an empty second line is still added, so the summary
        // always has two lines.
        if (endDate != null && endDate.isValid())
            end = "Ended on " + endDate;
        DataList lines = new DataList();
        lines.add(name);
        lines.add(end);
        return lines;
    }

    public String getShortSummaryWeightings()
    {
        return "%3;%1";
    }

    public DataList getDetailLines(Patient p) {
        DataList lines = new DataList();

        // Each detail section is a nested list, so lines holds one list containing a single line.
        DataList section = new DataList();
        section.add("Started on " + startDate);
        lines.add(section);

        return lines;
    }

    public DataList getExtraSummaryWeightings()
    {
        DataList weightings = new DataList();
        weightings.add("%1");
        return weightings;
    }

    public short getIcon() {
        return 15;
    }

    public String getTypeDescription()
    {
        return TYPE_NAME;
    }

    public UniqueEntity newInstance() {
        return new SchoolEntry();
    }

    public boolean getShouldBeDisplayed()
    {
        return true;
    }
}
