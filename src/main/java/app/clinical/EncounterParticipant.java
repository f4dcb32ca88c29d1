/*
 * Models one encounter participant as a list of type concepts plus an individual reference, with
 * JSON and XML conversion and a few lookups. The static parsers create instances and fill them
 * through fromJsonTree or readFromElement. A resolved participant resource can be stored with
 * setCachedParticipant, and isPractitioner and getIndividualReference depend on it. The cache must
 * be set before calling them, or they fall back to false or null and write a debug log.
 */
package app.clinical;

import java.text.ParseException;

public class EncounterParticipant extends Extensible
{
    private DataList types = new DataList();
    private ReferenceValue individual = null;

    /**
     * Resolved resource for individual; it stays null until setCachedParticipant is called, since
     * no parser here fills it.
     */
    private Stu3Resource cachedParticipant = null;

    public static EncounterParticipant fromElement(XmlTag element) throws ParseException, InvalidResourceException {
        EncounterParticipant item = new EncounterParticipant();
        item.readFromElement(element);
        return item;
    }

    public static EncounterParticipant parseOne(JsonObject encounterJson, String listName) throws ParseException, InvalidResourceException {
        // The value under listName is cast to a single JsonObject, not an array; a missing key
        // returns null.
        JsonObject jsonArray = (JsonObject) encounterJson.getRaw(listName);
        if (jsonArray == null) {
            return null;
        }

        return parse(jsonArray);
    }

    public static EncounterParticipant parse(JsonObject participant) throws ParseException, InvalidResourceException
    {
        EncounterParticipant encounterParticipant = new EncounterParticipant();
        encounterParticipant.fromJsonTree(participant);
        return encounterParticipant;
    }

    public static DataList parseList(JsonObject encounterJson, String listName)
        throws ParseException, InvalidResourceException {
        DataList participants = new DataList();

        JsonArray list = (JsonArray) encounterJson.getRaw(listName);
        // A missing list returns null, not an empty DataList.
        if( list == null)
            return null;

        for( int i = 0; i < list.size(); ++i )
        {
            participants.add(parse((JsonObject) list.get(i)));
        }

        return participants;
    }

    @Override
    public JsonObject toJsonValue()
    {
        // Create a top-level object.
        JsonObject participant = super.toJsonValue();
        participant.putConvertibleList("type", this.types);
        participant.putValue("individual", this.individual);

        return participant;
    }

    @Override
    public void fromJsonTree(JsonObject participant) throws ParseException, InvalidResourceException
    {
        // Base fields are read first; the types list is then replaced, not appended to, by the
        // parsed type entries.
        super.fromJsonTree(participant);
        // Handle the type elements.
        this.types = CodeableConceptValue.getXmlCodingList(participant, "type");

        this.individual = ReferenceValue.fromJsonChild(participant, "individual");
    }

    @Override
    public XmlTag getChild(String elementName) {

        XmlTag child = new XmlTag(elementName);

        child.addChildrenIfNotEmpty("type", this.types);

        child.addChildFromAdapter("individual", this.individual);

        return child;
    }

    @Override
    public void readFromElement(XmlTag element) throws ParseException, InvalidResourceException {

        DataList elements;

        // XML reading appends to the existing types list, so calling it on an instance that
        // already holds types keeps them.
        elements = element.getChildrenByName("type");
        int sz = elements.size();

        for( int i = 0; i < sz; ++i )
        {
            CodeableConceptValue value = CodeableConceptValue.fromJsonElement((XmlTag)(elements.get(i)));
            this.types.add(value);
        }

        XmlTag singleChildByName = element.getSingleChildByName("individual");
        // individual is assigned only when the child exists; otherwise any earlier value stays.
        if (singleChildByName != null) {
            this.individual = ReferenceValue.fromXml(singleChildByName);
        }
    }

    @Override
    public ValidationOutcome getOutcome()
    {
        return null;
    }

    public String getIndividualId()
    {
        // When there is no reference, the result is an empty string rather than null.
        if( this.individual == null )
        {
            return "";
        }

        return this.individual.getBareUrn();
    }

    public void setCachedParticipant(Stu3Resource cachedParticipant) {
        this.cachedParticipant = cachedParticipant;
    }

    public boolean isPractitioner() {

        // Without a cached resource the answer is false, and the debug message is logged only when
        // there is an individual reference to report.
        if (this.cachedParticipant == null) {
            if (this.individual != null ) {
                Log.debug("Trying to find out if the participant is a practitioner but haven't cached the participant. Individual Id: " + getIndividualId());
            }

            return false;
        }

        return cachedParticipant instanceof PractitionerProfile;
    }

    public String getIndividualReference() {

        String reference = null;
        // Practitioner and related person resources both yield the reference's display text. Any
        // other case, including no cached resource, logs the id and returns null. individual must
        // be non-null in the first two branches, or the call throws NullPointerException.
        if( cachedParticipant instanceof PractitionerProfile) {
            reference = individual.getDisplay();
        }
        else if( cachedParticipant instanceof ItkRelatedPerson) {
            reference = individual.getDisplay();
        }
        else {
            String id = getIndividualId();
            Log.debug("Encounter.participant.individual not a PxFhirStu3Practitioner or PxFhirStu3ItkRelatedPerson. ReferenceId: " + id);
        }
        return reference;
    }

    public ReferenceValue getIndividual() {
        return individual;
    }

    public void setIndividual(ReferenceValue individual) {
        this.individual = individual;
    }

    public DataList getTypes() {
        return this.types;
    }

    public void setTypes(DataList types) {
        this.types = types;
    }

    public void addType( CodeableConceptValue typeCoding )
    {
        this.types.add( typeCoding );
    }
}
