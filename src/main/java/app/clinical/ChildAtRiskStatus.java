package app.clinical;

/** This object represents a change to the child's "at risk" status, and includes a date stamp
  * for the record. */

public class ChildAtRiskStatus {
    /**
     * Shared comparator that sorts status records by their date.
     */
    public static final FieldComparator dateKey = new ChildAtRiskDateKey();

    public static final String rootTag = "ChildAtRiskStatus";

    public static final String DATE_TAG = "Date";
    public static final String AT_RISK_TAG = "AtRisk";
    public static final String COMMENTS_TAG = "Comments";

    private FuzzyDate date = null;
    private boolean atRisk = false;
    private String comments = null;

    // Convert this Entry object to an equivalent XML element
    /** As toElement. */
    public XmlNode toXmlNode() {
        return toElement();
    }

    /** Reads the status from its record tag, as fromElement. */
    public void read(XmlNode node) {
        fromElement((XmlTag) node);
    }

    public XmlTag toElement() {
        XmlTag e = new XmlTag(rootTag);
        e.setDateTimeAttribute(DATE_TAG, date);
        e.setYesIfTrue(AT_RISK_TAG, atRisk);
        e.setAttribute(COMMENTS_TAG, comments);
        return e;
    }

    // Set this Entry object up from its XML equivalent. 
    public void fromElement(XmlTag e) {
        // Uses the raw reader, so a missing date comes back as whatever getDateTimeRaw returns
        // rather than a default.
        date = e.getDateTimeRaw(DATE_TAG);
        atRisk = e.getFlagAttribute(AT_RISK_TAG);
        comments = e.getAttribute(COMMENTS_TAG);
    }
    
    /**
     * Format is "<date>: At risk - "<comments>"". A null comment is appended by StringBuffer as
     * the text null.
     */
    public String toString() {
        StringBuffer result = new StringBuffer();

        result.append(FuzzyDate.toDisplayString(date));
        result.append(": ");
        if (atRisk)
            result.append("At risk");
        else
            result.append("Not at risk");
            
        result.append(" - \"");
        result.append(comments);
        result.append('"');
        
        return result.toString();
    }
    
    public FuzzyDate getDate() {
        return date;
    }
    
    public String getDateText() {
        return FuzzyDate.format(date, 1);
    }
    
    public String getComments() {
        return comments;
    }
    
    public boolean isAtRisk() {
        return atRisk;
    }
}
