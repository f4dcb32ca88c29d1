/*
 * Holds a code, a description and a list of DoseMeasurementRange entries, and writes them to or
 * reads them from XmlTag trees. save adds a new DoseByMeasurement tag under the tag it is given,
 * while load must be handed that DoseByMeasurement tag itself; each range reads and writes its own
 * child tag.
 */
package app.clinical;

public class DoseByMeasurement
{
    public static final String TYPE_NAME = "DoseByMeasurement";

    private static String codeKey = "Code";
    private static String descKey = "Desc";
    private String code, desc;
    private DataList ranges;

    public DoseByMeasurement()
    {
        code = "";
        desc = "";
        ranges = new DataList();
    }

    public void save(XmlTag parent)
    {
        XmlTag rangeTag = new XmlTag(TYPE_NAME);
        parent.addChild(rangeTag);

        rangeTag.setAttribute(codeKey, code);
        rangeTag.setAttribute(descKey, desc);
        // Each range adds its own DoseMeasurementRange child under the new tag, which is the child
        // name load searches for.
        for (int i = 0; i < ranges.size(); i++)
        {
            ((DoseMeasurementRange) ranges.get(i)).save(rangeTag);
        }
    }

    public void load(XmlTag parent)
    {
        code = parent.getAttribute(codeKey);
        desc = parent.getAttribute(descKey);
        DataList children = parent.getChildrenByName(DoseMeasurementRange.TYPE_NAME);
        for (int i = 0; i < children.size(); i++)
        {
            XmlTag child = (XmlTag) children.get(i);
            DoseMeasurementRange rng = new DoseMeasurementRange();
            rng.load(child);
            // Ranges read here are added after any entries the list already holds.
            ranges.add(rng);
        }
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
    }

    public DataList getRanges()
    {
        return ranges;
    }

    public void setRanges(DataList ranges)
    {
        this.ranges = ranges;
    }
}
