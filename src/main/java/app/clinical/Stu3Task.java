/*
 * Stu3Task holds a task's status, intent, requester, owner, input type and input value, and adds
 * them to the XML tree the base class builds. createWithId makes a task tagged with PROFILE_URL
 * and the given id. Status, intent, requester, type and value must all be set before toXmlTree,
 * which calls getChild on each of them; owner alone may stay null.
 */
package app.clinical;

/**
 * Models a task resource.
 */
public class Stu3Task
        extends Stu3Resource {

    /**
     * The profile URL that createWithId stores as the tag name.
     */
    public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/GPConnect-Task-1";

    /**
     * Element names passed to getChild or to new XmlTag, which become the tag names in the XML
     * output.
     */
    private static final String STATUS_KEY = "status";
    private static final String INTENT_KEY = "intent";
    private static final String REQUESTER_KEY = "requester";
    private static final String AGENT_KEY = "agent";
    private static final String INPUT_KEY = "input";
    private static final String TYPE_KEY = "type";
    private static final String VALUE_KEY = "value";
    
    private static final String OWNER_KEY = "owner";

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
    public ValidationOutcome defaultValue() {
        return null;
    }

    /**
     * Returns the name of this resource type.
     */
    @Override
    public String getResourceTypeName() {
        return "Task";
    }

    public static Stu3Task createWithId(String resourceId) {
        Stu3Task result = new Stu3Task();
        // The profile tag and the id both go through the base class setters.
        result.setTagName(Stu3Task.PROFILE_URL);
        result.setResourceId(resourceId);
        return result;
    }

    /**
     * Serialises a task element to an xml tree.
     */
    @Override
    public XmlTag toXmlTree() {
        XmlTag result = super.toXmlTree();

        XmlTag statusTag = this.status.getChild(Stu3Task.STATUS_KEY);
        XmlTag intentTag = this.intent.getChild(Stu3Task.INTENT_KEY);
        // The requester reference is nested as an agent child inside a requester tag.
        XmlTag requesterTag = new XmlTag(Stu3Task.REQUESTER_KEY);
        requesterTag.addChild(this.requester.getChild(Stu3Task.AGENT_KEY));
        // The input tag wraps two children in order: the type tag, then the value tag.
        XmlTag inputTag = new XmlTag(Stu3Task.INPUT_KEY);
        XmlTag typeTag = this.type.getChild(Stu3Task.TYPE_KEY);
        XmlTag valueTag = this.value.getChild(Stu3Task.VALUE_KEY);
        inputTag.addChild(typeTag);
        inputTag.addChild(valueTag);

        // Owner is added only when set, and before the other children, so the order is owner if
        // present, then status, intent, requester and input.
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
