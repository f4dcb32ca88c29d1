/*
 * Describes the context of an encounter: a reference to it, event codes, a period, a facility
 * type, a practice setting, the source patient reference and a list of RelatedRef entries. JSON
 * and XML use the same seven property names. toJsonValue and getChild build a fresh object or tag
 * with no superclass content, and fromJsonTree and readFromElement overwrite every field. The
 * from...Named factories look up a named child first and return null when it is absent, so an
 * optional nested element becomes a null field in its parent.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Encounter context: encounter reference, events, period, facility type,
 * practice setting, source patient info and related references.
 */
public class EncounterInfo extends FhirElement
{
    private ReferenceValue encounter = null;
    /**
     * Holds coding entries read through CodeableConceptValue's coding-list helpers, not single
     * concepts.
     */
    private DataList event = null; // codes
    private Stu3Period period = null;
    private CodeableConceptValue facilityType = null;
    private CodeableConceptValue practiceSetting = null;
    private ReferenceValue sourcePatientInfo = null;
    /**
     * Starts as an empty list so that addRelated works on a new instance. Parsing replaces it with
     * whatever RelatedRef's list helper returns.
     */
    private DataList related = new DataList();

    // STRINGIFICATION
    // ##########################################################################################

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject json = new JsonObject();
        json.putValue("encounter", encounter);
        json.putConvertibleList("event", event);
        json.putValue("period", period);
        json.putValue("facilityType", facilityType);
        json.putValue("practiceSetting", practiceSetting);
        json.putValue("sourcePatientInfo", sourcePatientInfo);
        json.putConvertibleList("related", related);
        return json;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException
    {
        this.encounter = ReferenceValue.fromJsonChild(json, "encounter");
        this.event =CodeableConceptValue.getJsonCodingList(json, "event");
        this.period =Stu3Period.fromJsonProperty(json, "period");
        this.facilityType = CodeableConceptValue.fromJsonChild(json, "facilityType");
        this.practiceSetting = CodeableConceptValue.fromJsonChild(json, "practiceSetting");
        this.sourcePatientInfo = ReferenceValue.fromJsonChild(json, "sourcePatientInfo");
        // RelatedRef.listFromJson returns null when the key is missing. After parsing input with
        // no "related" key this field is therefore null, and addRelated needs a list set through
        // setRelated first.
        this.related = RelatedRef.listFromJson(json, "related");
    }

    // --------------------------------------------------------------------------------
    // xml
    // --------------------------------------------------------------------------------

    @Override
    public XmlTag getChild(String name)
    {
        // The tag takes the caller's name, so the same content can be nested under any element
        // name.
        XmlTag xml = new XmlTag(name);
        xml.addChildFromAdapter("encounter", encounter);
        xml.addChildrenIfNotEmpty("event", event);
        xml.addChildFromAdapter("period", period);
        xml.addChildFromAdapter("facilityType", facilityType);
        xml.addChildFromAdapter("practiceSetting", practiceSetting);
        xml.addChildFromAdapter("sourcePatientInfo", sourcePatientInfo);
        xml.addChildrenIfNotEmpty("related", related);
        return xml;
    }

    @Override
    public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException
    {
        this.encounter = ReferenceValue.fromXmlChild(xml, "encounter");
        this.event = CodeableConceptValue.getXmlCodingList(xml, "event");
        this.period = Stu3Period.fromXmlProperty(xml, "period");
        this.facilityType = CodeableConceptValue.fromXmlChild(xml, "facilityType");
        this.practiceSetting = CodeableConceptValue.fromXmlChild(xml, "practiceSetting");
        this.sourcePatientInfo = ReferenceValue.fromXmlChild(xml, "sourcePatientInfo");
        // As in the JSON path, a missing "related" child can leave this field null, because
        // RelatedRef.listFromXml returns null whenever getChildrenByName does.
        this.related = RelatedRef.listFromXml(xml, "related");
    }

    public static EncounterInfo fromJsonValue(JsonObject json)
        throws ParseException, InvalidResourceException
    {
        EncounterInfo info = new EncounterInfo();
        info.fromJsonTree(json);
        return info;
    }

    public static EncounterInfo fromJsonNamed(JsonObject obj, String key)
        throws ParseException, InvalidResourceException
    {
        // The named value must be a JsonObject or absent. Any other value type fails the cast with
        // ClassCastException.
        JsonObject json = (JsonObject)obj.getRaw(key);
        if (json == null) return null;
        return EncounterInfo.fromJsonValue(json);
    }

    public static EncounterInfo fromXmlValue(XmlTag xml)
        throws ParseException, InvalidResourceException
    {
        EncounterInfo entry = new EncounterInfo();
        entry.readFromElement(xml);
        return entry;
    }

    public static EncounterInfo fromXmlNamed(XmlTag xml, String key)
        throws ParseException, InvalidResourceException
    {
        // A missing child gives null rather than an empty instance, which matches fromJsonNamed.
        XmlTag tag = xml.getSingleChildByName(key);
        if (tag == null) return null;
        return EncounterInfo.fromXmlValue(tag);
    }

    // ##########################################################################################

    @Override
    public ValidationOutcome validate()
    {
        return null;
    }

    // Getters & Setters
    // ##########################################################################################

    public ReferenceValue getEncounter() { return encounter; }

    public void setEncounter(ReferenceValue encounter)
    {
        this.encounter = encounter;
    }

    public DataList getEvent()
    {
        return event;
    }

    public void setEvent(DataList event)
    {
        this.event = event;
    }

    public Stu3Period getPeriod()
    {
        return period;
    }

    public void setPeriod(Stu3Period period)
    {
        this.period = period;
    }

    public CodeableConceptValue getFacilityType()
    {
        return facilityType;
    }

    public void setFacilityType(CodeableConceptValue facilityType)
    {
        this.facilityType = facilityType;
    }

    public CodeableConceptValue getPracticeSetting()
    {
        return practiceSetting;
    }

    public void setPracticeSetting(CodeableConceptValue ps)
    {
        this.practiceSetting = ps;
    }

    public ReferenceValue getSourcePatientInfo()
    {
        return this.sourcePatientInfo;
    }

    public void setSourcePatientInfo(ReferenceValue spInfo)
    {
        this.sourcePatientInfo = spInfo;
    }

    public DataList getRelated()
    {
        return related;
    }

    public void setRelated(DataList related)
    {
        this.related = related;
    }

    public void addRelated(RelatedRef related)
    {
        // Appends to the current list instance, which setRelated may have replaced and parsing may
        // have set to null.
        this.related.add(related);
    }
}
