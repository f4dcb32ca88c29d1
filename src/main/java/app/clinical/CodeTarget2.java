package app.clinical;

import java.text.ParseException;

/**
 * A code with a target given as an Identifier or a Reference.
 */
public class CodeTarget2 extends FhirElement
{
    // Members
    // ##########################################################################################

    private CodeValue2 code = null;
    /**
     * Holds either an Identifier or a Reference, as limited by parseXmlChoice below.
     */
    private DataType2 target = null;

    // Trivial parsing
    // ##########################################################################################

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        // The base element is read first, then code and the target choice.
        super.readFromElement(xml);
        this.code = CodeValue2.fromXmlChild(xml, "code");
        // Only the Identifier and Reference variants are accepted for "target".
        this.target = DataType2.parseXmlChoice(xml, "target", DataList.of("Identifier", "Reference"));
    }



    @Override
    public XmlTag getChild(String name)
    {
        XmlTag xml = super.getChild(name);
        FhirObject.writeChild(xml,"code", this.code);
        // The choice is written through the counterpart of parseXmlChoice under the "target" name.
        DataType2.writeXmlField(xml, this.target,"target");
        return xml;
    }

    @Override
    public OperationOutcome2 validate()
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
        // Returns null rather than an empty list when there are no children; callers must check
        // for null.
        if (children == null) return null;

        for (int i = 0; i < children.size(); i++)
        {
            XmlTag xml = (XmlTag)children.get(i);
            list.add(CodeTarget2.fromXmlValue(xml));
        }
        return list;
    }

    public static CodeTarget2 fromXmlValue(XmlTag xml)
        throws ParseException, InvalidResourceException
    {
        CodeTarget2 codeItem = new CodeTarget2();
        codeItem.readFromElement(xml);
        return codeItem;
    }

    // Getters & Setters
    // ##########################################################################################

    public CodeValue2 getCode() { return code; }

    public void setCode(CodeValue2 code)
    {
        this.code = code;
    }

    public DataType2 getTarget()
    {
        return target;
    }

    public void setTarget(DataType2 target)
    {
        this.target = target;
    }
}
