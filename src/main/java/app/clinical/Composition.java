/*
 * Composition carries a date, coded type and class, a title, a status, references to its subject,
 * authors and custodian, and an ordered list of sections. fromJsonTree reads these after the base
 * Resource fields, and toJsonValue writes them back after the base output. defaultValue runs the
 * nested element validations in a fixed order and returns the first issue it meets.
 */
package app.clinical;

import java.text.ParseException;

public class Composition extends Resource
{
    //Composition event time
    protected FuzzyDate date = null;

    protected CodeableConcept type = null;

    //Category of composition
    protected CodeableConcept classification = null;

    protected String title = null;

    protected CompositionStatus status = null;

    protected Reference subject = null;

    protected DataList author = null;

    protected Reference custodian = null;

    /**
     * Starts empty because the full constructor does not set sections, so addSection works on any
     * instance.
     */
    protected DataList sections = new DataList();

    private Composition()
    {

    }

    public Composition(String id, FuzzyDate date, CodeableConcept type, CodeableConcept classification, String title, CompositionStatus status, Reference subject, DataList author, Reference custodian)
    {
        super(id);
        this.date = date;
        this.type = type;
        this.classification = classification;
        this.title = title;
        this.status = status;
        this.subject = subject;
        this.author = author;
        this.custodian = custodian;
    }

    public static Composition create()
    {
        return new Composition();
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        super.fromJsonTree(json);

        this.date = parseDateTime("date",json);
        this.type = CodeableConcept.fromNodeNamed(json,"type");
        // The field named classification maps to the JSON key "class" both when reading and when
        // writing.
        this.classification = CodeableConcept.fromNodeNamed(json,"class");
        this.title = json.getString("title");
        this.status = CompositionStatus.parseNamed(json,"status");
        this.subject = Reference.parseNamed(json,"subject");
        this.author = Reference.parseList(json,"author");
        // Replaces the list left by the constructor or by earlier addSection calls with what the
        // JSON holds.
        this.sections = CompositionSection.readSections(json,"section");
        this.custodian = Reference.parseNamed(json,"custodian");
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = super.toJsonValue();
        storeRaw("date",date,json);
        json.putConvertible("type",this.type);
        json.putConvertible("class",this.classification);
        json.putStringIfNotEmpty("title",this.title);
        // Status is written only when it is set, and it is written as its code, for example FINAL
        // as "final".
        if(this.status != null)
        {
            json.putStringIfNotEmpty("status",this.status.getCode());
        }
        json.putConvertible("subject",this.subject);
        json.putConvertibleList("author",this.author);
        json.putConvertibleList("section",this.sections);
        json.putConvertible("custodian",this.custodian);
        return json;
    }

    @Override
    public ValidationOutcome defaultValue()
    {
        ValidationOutcome issue;
        // The order fixes which issue is reported when several elements fail: type, class,
        // subject, authors, sections, then custodian. Date, title and status are not checked here.
        if ((issue = validateElement(type)) != null)
            return issue;
        if ((issue = validateElement(classification)) != null)
            return issue;
        if ((issue = validateElement(subject)) != null)
            return issue;
        if ((issue = validateElements(author)) != null)
            return issue;
        if ((issue = validateElements(sections)) != null)
            return issue;
        if((issue = validateElement(custodian)) != null)
            return issue;
        return null;
    }

    @Override
    public String getResourceTypeName()
    {
        return "Composition";
    }

    public void addSection(CompositionSection section)
    {
        this.sections.add(section);
    }

    public DataList getSections()
    {
        // Returns the live list, so changes made through it change this composition.
        return this.sections;
    }
}
