package app.clinical;

/**
 * Models a task resource.
 */
public class Task3
        extends FhirResource2 {

    public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Task-1";

    /**
     * Element names used in the XML that toXmlTree writes.
     */
    private static final String STATUS_KEY = "status";
    private static final String INTENT_KEY = "intent";
    private static final String REQUESTER_KEY = "requester";
    private static final String AGENT_KEY = "agent";
    private static final String INPUT_KEY = "input";
    private static final String TYPE_KEY = "type";
    private static final String VALUE_KEY = "value";
    
    private static final String OWNER_KEY = "owner";

    /**
     * All fields except owner must be set before toXmlTree is called. owner is optional.
     */
    private CodingValue status = null;
    private CodingValue intent = null;
    private ReferenceValue requester = null;
    private ReferenceValue owner = null;
    private CodeableConceptValue type = null;
    private FhirDataType value = null;

    /**
     * This resource provides no default operation outcome.
     */
    @Override
    public OperationOutcome2 defaultValue() {
        return null;
    }

    /**
     * Returns the name of this resource type.
     */
    @Override
    public String getResourceTypeName() {
        return "Task";
    }

    /**
     * Sets the profile and the given id. All other fields stay null until they are set.
     */
    public static Task3 createWithId(String resourceId) {
        Task3 result = new Task3();
        result.setTagName(Task3.PROFILE_URL);
        result.setResourceId(resourceId);
        return result;
    }

    /**
     * Serialises a task element to an xml tree.
     */
    @Override
    public XmlTag toXmlTree() {
        XmlTag result = super.toXmlTree();

        // status, intent, requester, type and value are dereferenced without null checks, so each
        // must be set first.
        XmlTag statusTag = this.status.getChild(Task3.STATUS_KEY);
        XmlTag intentTag = this.intent.getChild(Task3.INTENT_KEY);
        // The requester reference is nested as an agent element inside a requester element.
        XmlTag requesterTag = new XmlTag(Task3.REQUESTER_KEY);
        requesterTag.addChild(this.requester.getChild(Task3.AGENT_KEY));
        // type and value are placed, in that order, inside a single input element.
        XmlTag inputTag = new XmlTag(Task3.INPUT_KEY);
        XmlTag typeTag = this.type.getChild(Task3.TYPE_KEY);
        XmlTag valueTag = this.value.getChild(Task3.VALUE_KEY);
        inputTag.addChild(typeTag);
        inputTag.addChild(valueTag);

        // When present, owner is added before status, so it comes first among these children.
        if(this.owner != null) {
            result.addChild(this.owner.getChild(OWNER_KEY));
        }
        result.addChild(statusTag);
        result.addChild(intentTag);
        result.addChild(requesterTag);
        result.addChild(inputTag);

        return result;
    }

    /**
     * Getter and setter methods.
     */

    public CodingValue getStatus() {
        return status;
    }

    public void setStatus(CodingValue status) {
        this.status = status;
    }

    public CodingValue getIntent() {
        return intent;
    }

    public void setIntent(CodingValue intent) {
        this.intent = intent;
    }

    public ReferenceValue getRequester() {
        return requester;
    }

    public void setRequester(ReferenceValue requester) {
        this.requester = requester;
    }

    public CodeableConceptValue getType() {
        return type;
    }

    public void setType(CodeableConceptValue type) {
        this.type = type;
    }

    public FhirDataType getValue() {
        return value;
    }

    public void setValue(FhirDataType value) {
        this.value = value;
    }

    public ReferenceValue getOwner() {
        return owner;
    }

    public void setOwner(ReferenceValue owner) {
        this.owner = owner;
    }

}
