/*
 * Holds a code and a target that is either an Identifier or a Reference, and reads and writes them
 * as XML on top of the FhirElement base. readFromElement and getChild both call super first, so
 * base content is handled before the code and target. The static listFromXml and fromXmlValue
 * build instances from child tags. validate returns null, reporting no outcome.
 */
package app.clinical;

import java.text.ParseException;

/**
 * A code with a target given as an Identifier or a Reference.
 */
public class Stu3CodeTarget extends FhirElement
{
    // Members
    // ##########################################################################################

    private Stu3CodeType code = null;
    /**
     * Holds whichever of the two allowed choice types parseXmlChoice found under the "target"
     * name.
     */
    private Stu3DataType target = null;

    // Trivial parsing
    // ##########################################################################################

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        super.readFromElement(xml);
        this.code = Stu3CodeType.fromXmlChild(xml, "code");
        // The choice is limited to the type names "Identifier" and "Reference".
        this.target = Stu3DataType.parseXmlChoice(xml, "target", DataList.of("Identifier", "Reference"));
    }



    @Override
    public XmlTag getChild(String name)
    {
        XmlTag xml = super.getChild(name);
        FhirObject.writeChild(xml,"code", this.code);
        // writeXmlField takes the value before the name, the reverse of the argument order in
        // writeChild on the previous line.
        Stu3DataType.writeXmlField(xml, this.target,"target");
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
        // Returns null, not an empty list, when there are no matching children. Stu3Composition
        // assigns this result straight to its relatesTo field.
        if (children == null) return null;

        for (int i = 0; i < children.size(); i++)
        {
            XmlTag xml = (XmlTag)children.get(i);
            list.add(Stu3CodeTarget.fromXmlValue(xml));
        }
        return list;
    }

    public static Stu3CodeTarget fromXmlValue(XmlTag xml)
        throws ParseException, InvalidResourceException
    {
        Stu3CodeTarget codeItem = new Stu3CodeTarget();
        codeItem.readFromElement(xml);
        return codeItem;
    }

    // Getters & Setters
    // ##########################################################################################

    public Stu3CodeType getCode() { return code; }

    public void setCode(Stu3CodeType code)
    {
        this.code = code;
    }

    public Stu3DataType getTarget()
    {
        return target;
    }

    public void setTarget(Stu3DataType target)
    {
        this.target = target;
    }
}
