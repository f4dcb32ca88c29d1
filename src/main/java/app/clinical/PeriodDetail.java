/*
 * Groups a list of codes, a period and a detail reference, and maps them to and from XML.
 * fromXmlValue creates an instance and fills it through readFromElement, which runs the superclass
 * read first and then reads the three fields. listFromXml does this for each child with a given
 * name, in document order. getChild mirrors the read: the superclass tag comes first, then the
 * repeated code children, the period and the detail.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Codes with a period and a detail reference.
 */
public class PeriodDetail extends FhirElement
{
    private DataList codes = null;
    private Stu3Period period = null;
    private ReferenceValue detail = null;

    // Trivial parsing
    // ##########################################################################################

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        super.readFromElement(xml);
        this.codes = CodeableConceptValue.getXmlCodingList(xml, "code");
        this.period = Stu3Period.fromXmlProperty(xml, "period");
        this.detail = ReferenceValue.fromXmlChild(xml, "detail");
    }

    @Override
    public XmlTag getChild(String name)
    {
        XmlTag xml = super.getChild(name);

        // The code list is written as repeated "code" children, the same name that readFromElement
        // reads back, so a round trip keeps the codes.
        FhirObject.writeChildren(xml,"code", this.codes);
        FhirObject.writeChild(xml,"period", this.period);
        FhirObject.writeChild(xml,"detail", this.detail);
        return xml;
    }

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    // Static methods
    // ##########################################################################################



    public static DataList listFromXml(XmlTag array, String key)
        throws ParseException, InvalidResourceException
    {
        DataList list = new DataList();
        DataList children = array.getChildrenByName(key);
        // A null from getChildrenByName gives null instead of an empty list, so callers must check
        // the result before using it.
        if (children == null) return null;

        for (int i = 0; i < children.size(); i++)
        {
            XmlTag xml = (XmlTag)children.get(i);
            PeriodDetail codeItem = fromXmlValue(xml);
            list.add(codeItem);
        }
        return list;
    }



    public static PeriodDetail fromXmlValue(XmlTag xml)
        throws ParseException, InvalidResourceException
    {
        PeriodDetail codeItem = new PeriodDetail();
        codeItem.readFromElement(xml);
        return codeItem;
    }

    public DataList getCodes() { return codes; }

    // Getters & Setters
    // ##########################################################################################

    public void setCodes(DataList codes)
    {
        this.codes = codes;
    }

    public Stu3Period getPeriod()
    {
        return period;
    }

    public void setPeriod(Stu3Period period)
    {
        this.period = period;
    }

    public ReferenceValue getDetail()
    {
        return detail;
    }

    public void setDetail(ReferenceValue detail)
    {
        this.detail = detail;
    }
}
