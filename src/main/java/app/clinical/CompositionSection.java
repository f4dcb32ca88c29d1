/*
 * Represents a section of a composition: title, code, narrative text, mode, ordering, entry
 * references, an empty reason and nested sub-sections. Parsing is recursive, because fromJsonTree
 * reads the section array through readSections, which builds each child with fromNode and so
 * descends through any depth of nesting. toJsonValue writes the same keys back. validate walks the
 * nested elements in a fixed order and stops at the first problem.
 */
package app.clinical;

import java.util.Collection;

/* FHIR Composition section type. */
public class CompositionSection
    extends ComplexDataType
{
    private String title = null;
    private CodeableConcept code = null;
    private Narrative text = null;
    private String mode = null;
    private CodeableConcept orderedBy = null;
    private DataList entries = null;
    private CodeableConcept emptyReason = null;
    private DataList sections = null;

    public CompositionSection()
    {
    }

    public static DataList readSections(JsonObject parent,
                                        String name)
    {
        DataList result = new DataList();
        // The raw value is cast to JsonArray, so a non-array under name fails with
        // ClassCastException. An absent key yields an empty list, so the sections of a parsed
        // section are never null.
        JsonArray array = (JsonArray)parent.getRaw(name);
        if (array == null)
            return result;
        for (int i = 0; i < array.size(); i++)
        {
            JsonObject nameNode =
                (JsonObject)array.get(i);
            result.add(fromNode(nameNode));
        }
        return result;
    }

    public static CompositionSection fromNode(JsonObject node)
    {
        CompositionSection result = new CompositionSection();
        result.fromJsonTree(node);
        return result;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject result = new JsonObject();
        result.putStringIfNotEmpty("title", title);
        result.putConvertible("code", code);
        result.putConvertible("text", text);
        result.putStringIfNotEmpty("mode", mode);
        result.putConvertible("orderedBy", orderedBy);
        // The key is entry while the field is entries, and sections are written under section;
        // fromJsonTree reads the same singular keys.
        result.putConvertibleList("entry", entries);
        result.putConvertible("emptyReason", emptyReason);
        result.putConvertibleList("section", sections);
        return result;
    }

    @Override
    public void fromJsonTree(JsonObject node)
    {
        title = node.getString("title");
        code = CodeableConcept.fromNodeNamed(node, "code");
        text = Narrative.parseNamed(node, "text");
        // Mode is kept as the raw string and is not checked against any allowed values.
        mode = node.getString("mode");
        orderedBy =
            CodeableConcept.fromNodeNamed(node, "orderedBy");
        // Entries are references parsed by Reference.parseList rather than embedded resources.
        entries = Reference.parseList(node, "entry");
        emptyReason =
            CodeableConcept.fromNodeNamed(node,
                                          "emptyReason");
        sections = readSections(node, "section");
    }

    @Override
    public ValidationOutcome validate()
    {
        // Checks run in the order code, text, orderedBy, entries, emptyReason, sections. The first
        // non-null outcome is returned, so a bad code hides any later problems; null means all
        // checks passed.
        ValidationOutcome subOutcome = validateElement(code);
        if (subOutcome != null)
            return subOutcome;
        subOutcome = validateElement(text);
        if (subOutcome != null)
            return subOutcome;
        subOutcome = validateElement(orderedBy);
        if (subOutcome != null)
            return subOutcome;
        // The raw Collection casts let the DataList fields go to validateElements.
        subOutcome = validateElements((Collection)entries);
        if (subOutcome != null)
            return subOutcome;
        subOutcome = validateElement(emptyReason);
        if (subOutcome != null)
            return subOutcome;
        subOutcome = validateElements((Collection)sections);
        if (subOutcome != null)
            return subOutcome;
        return null;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public CodeableConcept getCode()
    {
        return code;
    }

    public void setCode(CodeableConcept code)
    {
        this.code = code;
    }

    public Narrative getText()
    {
        return text;
    }

    public void setText(Narrative text)
    {
        this.text = text;
    }

    public String getMode()
    {
        return mode;
    }

    public void setMode(String mode)
    {
        this.mode = mode;
    }

    public CodeableConcept getOrderedBy()
    {
        return orderedBy;
    }

    public void setOrderedBy(CodeableConcept orderedBy)
    {
        this.orderedBy = orderedBy;
    }

    public DataList getEntries()
    {
        return entries;
    }

    public void setEntries(DataList entries)
    {
        this.entries = entries;
    }

    public CodeableConcept getEmptyReason()
    {
        return emptyReason;
    }

    public void setEmptyReason(CodeableConcept emptyReason)
    {
        this.emptyReason = emptyReason;
    }

    public DataList getSections()
    {
        return sections;
    }

    public void setSections(DataList sections)
    {
        this.sections = sections;
    }
}
