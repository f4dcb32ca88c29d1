/*
 * Holds an ITK STU3 MessageHeader and converts it both ways between JSON and XML. Both readers
 * fill timestamp, event, source, sender and extensions, and each reads focus only when it is
 * present. The response is read only from XML and written only to XML. toXmlTree needs extensions,
 * event, sender and source to be non-null, so a header built by hand must set them before it is
 * written.
 */
package app.clinical;

import java.text.ParseException;

public class ItkMessageHeader extends Stu3Resource {
    /**
     * Set as the tag name by the full constructor; create leaves the tag unset.
     */
    public static final String MESSAGE_HEADER_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/ITK-MessageHeader-2";

    private CodingValue event = null;
    private ReferenceValue sender = null;
    private SoftwareSystem source = null;
    private FuzzyDate timestamp = null;
    private ReferenceValue focus = null;
    /**
     * Carried only in the XML form: neither toJsonValue nor fromJsonTree touches it.
     */
    private IdentifierCode response = null;
    private Stu3Extension extensions = null;

    /* -------------------------------------------------------------------- */
    /* Main Methods
    /* -------------------------------------------------------------------- */

    protected ItkMessageHeader() {
    }

    /**
     * Focus and response stay null here; attach them afterwards with setFocus and setResponse.
     */
    public ItkMessageHeader(String resourceId, FuzzyDate timestamp, CodingValue event, SoftwareSystem source, Stu3Extension extensions, ReferenceValue senderRef) {
        super(resourceId);
        this.setTagName(MESSAGE_HEADER_PROFILE);

        this.timestamp = timestamp;
        this.event = event;
        this.source = source;
        this.extensions = extensions;
        this.sender = senderRef;
    }


    /**
     * An empty header whose fields stay null until fromJsonTree or readFromElement fills them.
     */
    public static ItkMessageHeader create() {
        return new ItkMessageHeader();
    }


    /* -------------------------------------------------------------------- */
    /* Serialization (Java -> API)
    /* -------------------------------------------------------------------- */

    @Override
    public JsonObject toJsonValue() {
        JsonObject obj = super.toJsonValue();

        // The timestamp goes through storeRaw while the other values convert themselves. Focus is
        // written only when set.
        this.storeRaw("timestamp", this.timestamp, obj);
        obj.putConvertible("event", this.event);
        obj.putConvertible("source", this.source);
        obj.putConvertible("extension", this.extensions);
        obj.putConvertible("sender", this.sender);

        if (focus != null) {
            obj.putConvertible("focus", this.focus);
        }

        return obj;
    }


    /* -------------------------------------------------------------------- */
    /* Deserialization (API -> Java)
    /* -------------------------------------------------------------------- */

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        super.fromJsonTree(json);

        // The timestamp is read with parseChecked, while each other value type reads its own field
        // from the JSON object.
        this.timestamp = this.parseChecked("timestamp", json);
        this.event = CodingValue.fromXmlChild(json, "event");
        this.source = SoftwareSystem.fromJsonField(json, "source");
        this.sender = ReferenceValue.fromJsonChild(json, "sender");

        // When the key is missing, focus keeps its current value, which is null on a header made
        // by create.
        if (json.hasKey("focus")) {
            this.focus = ReferenceValue.fromJsonChild(json, "focus");
        }

        this.extensions = Stu3Extension.fromJson(json.getObject("extension"));
    }


    @Override
    public XmlTag toXmlTree() {
        XmlTag root = super.toXmlTree();

        XmlTag operationOutcome;

        // Each value builds its own child element under the given name. The same local variable is
        // reused for each child, which is appended to the root in this order.
        operationOutcome = this.extensions.getChild("extension");
        root.addChild(operationOutcome);

        operationOutcome = this.event.getChild("event");
        root.addChild(operationOutcome);

        operationOutcome = this.sender.getChild("sender");
        root.addChild(operationOutcome);

        // The timestamp is written as a timestamp child with a value attribute, and is skipped
        // when the formatted text is blank.
        root.setChildAttributeIfNotBlank("timestamp", "value", FhirDateFormat.formatDateTime(this.timestamp));

        operationOutcome = this.source.getChild("source");
        root.addChild(operationOutcome);

        // Focus and response are optional and are added only when set.
        if (this.focus != null) {
            root.addChild(this.focus.getChild("focus"));
        }

        if (this.response != null) {
            root.addChild(this.response.getChild("response"));
        }

        return root;

    }

    @Override
    public void readFromElement(XmlTag obj) throws ParseException, InvalidResourceException {
        super.readFromElement(obj);

        // These four children are fetched with getMandatoryChild, unlike focus and response below,
        // which are looked up with getSingleChildByName and skipped when null.
        this.timestamp = FhirDateFormat.getDate(XmlTag.getMandatoryChild(obj, "timestamp"), "value");
        this.event = CodingValue.fromJson(XmlTag.getMandatoryChild(obj, "event"));
        this.source = SoftwareSystem.fromXml(XmlTag.getMandatoryChild(obj, "source"));
        this.sender = ReferenceValue.fromXml(XmlTag.getMandatoryChild(obj, "sender"));

        XmlTag focusElement = obj.getSingleChildByName("focus");
        if (focusElement != null)
            this.focus = ReferenceValue.fromXml(focusElement);

        XmlTag responseElement = obj.getSingleChildByName("response");
        if (responseElement != null) {
            this.response = IdentifierCode.fromXml(responseElement);
        }

        // The extension child is also fetched with getMandatoryChild, and is read last.
        this.extensions = Stu3Extension.fromXml(XmlTag.getMandatoryChild(obj, "extension"));

    }

    /* -------------------------------------------------------------------- */

    @Override
    public ValidationOutcome defaultValue() {
        // As in ItkImmunization, no checks are run on the header's fields.
        return null;
    }

    @Override
    public String getResourceTypeName() {
        return "MessageHeader";
    }

    /* -------------------------------------------------------------------- */
    /* Get/set Methods
    /* -------------------------------------------------------------------- */

    public FuzzyDate getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(FuzzyDate timestamp) {
        this.timestamp = timestamp;
    }

    public CodingValue getEvent() {
        return event;
    }

    public void setEvent(CodingValue event) {
        this.event = event;
    }

    public SoftwareSystem getSource() {
        return source;
    }

    public void setSource(SoftwareSystem source) {
        this.source = source;
    }

    public IdentifierCode getResponse() {
        return response;
    }

    /**
     * The only way to attach a response when building a header, since both constructors and the
     * JSON reader leave it null.
     */
    public void setResponse(IdentifierCode response) {
        this.response = response;
    }

    public Stu3Extension getExtensions() {
        return extensions;
    }

    public void setExtensions(Stu3Extension extensions) {
        this.extensions = extensions;
    }

    public ReferenceValue getSender() {
        return sender;
    }

    public void setSender(ReferenceValue sender) {
        this.sender = sender;
    }

    public ReferenceValue getFocus() {
        return focus;
    }

    public void setFocus(ReferenceValue focus) {
        this.focus = focus;
    }

}
