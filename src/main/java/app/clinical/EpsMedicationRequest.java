/*
 * Models a FHIR STU3 MedicationRequest and converts it in both directions between private fields
 * and JSON or XML trees. The writers, toJsonValue and toXmlTree, start from the superclass output
 * and add the plain fields. They then add nested requester and dispenseRequest objects and up to
 * three extensions, which come from builders shared by both formats. The readers, fromJsonTree and
 * readFromElement, call the superclass first and then fill the same fields through helpers for
 * each format. The dispense quantity is held both as a typed Stu3Quantity and as a separate value
 * and text, and the writers prefer the typed form whenever it is set.
 */
package app.clinical;

import java.math.BigDecimal;
import java.text.ParseException;

/**
 * Medication Request
 * <p>
 * A prescription for medicines
 */
public class EpsMedicationRequest extends Stu3Resource {

    /**
     * Profile tag applied by the line-item constructor; instances made through the no-argument
     * constructor never get it set.
     */
    public static final String PROFILE_URL = "https://fhir.nhs.uk/STU3/StructureDefinition/CareConnect-GPC-MedicationRequest-1";

    /**
     * Leaves the tag name unset. newInstance and validateExtensions use it, and validateExtensions
     * then fills the object from a JSON tree.
     */
    protected EpsMedicationRequest() { }

    /**
     * The line item id goes to the superclass, and the profile tag is set afterwards so every
     * instance built this way carries it.
     */
    public EpsMedicationRequest(String lineItemId) {
        super(lineItemId);
        setTagName(PROFILE_URL);
    }

    public static EpsMedicationRequest newInstance() {
        return new EpsMedicationRequest();
    }

    /**
     * Builds a fresh instance and runs the full JSON reader on it, so any ParseException or
     * InvalidResourceException from any field propagates to the caller.
     */
    public static EpsMedicationRequest validateExtensions(JsonObject source) throws ParseException, InvalidResourceException {
        EpsMedicationRequest instance = new EpsMedicationRequest();
        instance.fromJsonTree(source);
        return instance;
    }

    /**
     * The superclass fills common resource content first, then this type's fields are appended to
     * that same object.
     */
    @Override
    public JsonObject toJsonValue() {
        JsonObject json = super.toJsonValue();
        json.putStringIfNotEmpty("status", status);
        json.putStringIfNotEmpty("intent", intent);
        json.putValue("category", category);
        json.putValue("medicationReference", medicationReference);
        json.putValue("context", context);
        json.putValue("subject", subject);

        // Null dates and special dates are both skipped, so authoredOn is absent from the output
        // rather than written as an unformattable value.
        if (authoredOn != null && ! authoredOn.isSpecialDate())
            json.putStringIfNotEmpty("authoredOn", FhirDateFormat.formatDateTime(authoredOn));

        json.putValue("recorder", recorder);
        json.putValue("reasonCode", reasonCode);
        json.putConvertibleList("basedOn", this.basedOn);
        json.putValue("groupIdentifier", this.groupIdentifier);
        json.putConvertibleList("note", this.note);
        json.putConvertibleList("dosageInstruction", dosageInstruction);
        // These three helpers run after the core fields and each attaches its object only when it
        // has something to attach, except the extension list, which is always passed on.
        addDispenseRequest(json);
        addRequester(json);
        addExtensions(json);
        return json;
    }

    /**
     * Extension order in the list is repeat information, then prescription type, then status
     * reason; the first and last are appended only when their builders return non-null.
     */
    private void addExtensions(JsonObject json) {
        DataList extensionList = new DataList();
        Stu3Extension repeatInfo = buildRepeatInfoExtension();
        if (repeatInfo != null) extensionList.add(repeatInfo);

        final String prescriptionTypeUrl = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-PrescriptionType-1";
        // Appended on every call, whatever prescriptionType holds.
        extensionList.add(Stu3Extension.create(prescriptionTypeUrl, this.prescriptionType));

        Stu3Extension statusReason = buildStatusReasonExtension();
        if (statusReason != null) extensionList.add(statusReason);

        json.putConvertibleList("extension", extensionList);
    }

    /**
     * Shared by the JSON and XML writers. Children use the short keys as their urls, not full
     * extension urls, and the readers match them the same way. Example: repeatsAllowed 3,
     * repeatsIssued -1 and a null expiry give one child, the allowed count as a PositiveInt. When
     * all three are unset it returns null, so no empty wrapper extension is written.
     */
    private Stu3Extension buildRepeatInfoExtension() {

        DataList repeatInfoList = new DataList();
        
        // -1 marks unset, so 0 counts as a real value and is written; the allowed count is wrapped
        // as PositiveInt while the issued count below uses UnsignedIntValue.
        if (repeatsAllowed != -1)
            repeatInfoList.add(Stu3Extension.create(REPEATS_ALLOWED_KEY, PositiveInt.fromInt2(this.repeatsAllowed)));

        if (repeatsIssued != -1)
            repeatInfoList.add(Stu3Extension.create(REPEATS_ISSUED_KEY, UnsignedIntValue.fromInt3(this.repeatsIssued)));

        // An expiry that is present but fails isValid is dropped silently rather than written.
        if (authorisationExpiry != null && authorisationExpiry.isValid())
            repeatInfoList.add(Stu3Extension.create(AUTHORISATION_EXPIRY_KEY, Stu3DateTimeType.fromFuzzyDate(this.authorisationExpiry)));

        // The list was created just above, so only the empty check matters here: no children means
        // no repeat-information extension.
        if (!DataList.isNullOrEmpty(repeatInfoList)) {
            final String extensionUrl = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationRepeatInformation-1";
            return Stu3Extension.create(extensionUrl, repeatInfoList);
        }

        return null;
    }

    /**
     * Returns null only when both reason and date are missing. If either is set, both child
     * extensions are created, so a lone reason still produces a date child built from a null date,
     * and the other way round.
     */
    private Stu3Extension buildStatusReasonExtension() {
        if (this.statusReason == null && this.statusChangeDate == null) return null;

        Stu3Extension statusReasonExt = Stu3Extension.create(STATUS_REASON_KEY, this.statusReason);
        Stu3Extension statusChangeDateExt = Stu3Extension.create(STATUS_CHANGE_DATE_KEY, Stu3DateTimeType.fromFuzzyDate(this.statusChangeDate));

        DataList extensionList = new DataList();
        extensionList.add(statusReasonExt);
        extensionList.add(statusChangeDateExt);

        final String extensionUrl = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationStatusReason-1";
        return Stu3Extension.create(extensionUrl, extensionList);
    }

    /**
     * The requester object is always built but only attached when at least one of agent,
     * onBehalfOf or requesterRecorder is non-null, so an empty requester never appears.
     */
    private void addRequester(JsonObject json) {
        JsonObject requester = new JsonObject();
        requester.putValue("agent", this.agent);
        requester.putValue("onBehalfOf", this.onBehalfOf);
        requester.putValue("recorder", this.requesterRecorder);

        if (this.agent != null || this.onBehalfOf != null || this.requesterRecorder != null)
            json.putObject("requester", requester);
    }

    /**
     * The order of puts sets the key order inside dispenseRequest; putObjectIfPresent decides
     * whether the whole object is attached.
     */
    private void addDispenseRequest(JsonObject json) {
        JsonObject dispenseRequest = new JsonObject();
        dispenseRequest.putValue("expectedSupplyDuration", this.expectedSupplyDuration);

        // A typed quantity wins. quantityValue and quantityText are only used when quantity is
        // null, and are ignored entirely otherwise.
        if (this.quantity != null) {
            dispenseRequest.putValue("quantity", this.quantity);
        } else {
            addQuantity(dispenseRequest);
        }

        dispenseRequest.putValue("validityPeriod", this.validityPeriod);
        dispenseRequest.putValue("performer", this.performer);
        json.putObjectIfPresent("dispenseRequest", dispenseRequest);
    }

    /**
     * Builds the quantity from the loose fields: the text goes in as an extension first, then the
     * decimal value. If neither is set the object stays empty for putObjectIfPresent to judge.
     */
    private void addQuantity(JsonObject dispenseRequest) {
        JsonObject quantity = new JsonObject();
        addQuantityText(quantity);
        if (this.quantityValue != null) quantity.putDecimal("value", this.quantityValue);

        dispenseRequest.putObjectIfPresent("quantity", quantity);
    }

    /**
     * Null, empty and whitespace-only text are all skipped, so no extension is added for them.
     */
    private void addQuantityText(JsonObject quantity) {
        if (!StringUtils.isBlank(quantityText)) {
            final String quantityTextUrl = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationQuantityText-1";
            DataList list = DataList.singleton(Stu3Extension.create(quantityTextUrl, quantityText));
            quantity.putConvertibleList("extension", list);
        }
    }
    /**
     * Order matters: the superclass reads the shared content first. Top-level fields are assigned
     * straight from the source getters, so a field missing from the source takes whatever the
     * getter returns for a missing key. The nested helpers below leave their fields untouched when
     * their parts are absent.
     */
    @Override
    public void fromJsonTree(JsonObject source) throws ParseException, InvalidResourceException {
        super.fromJsonTree(source);
        this.basedOn = ReferenceValue.fromJsonList(source, "basedOn");
        this.status = source.getString("status");
        this.intent = source.getString("intent");
        category = CodeableConceptValue.fromXmlChild(source, "category");
        medicationReference = ReferenceValue.fromJsonChild(source, "medicationReference");
        subject = ReferenceValue.fromJsonChild(source, "subject");
        this.context = ReferenceValue.fromJsonChild(source, "context");
        authoredOn = FhirDataType.parseDate("authoredOn", source);
        recorder = ReferenceValue.fromJsonChild(source, "recorder");
        this.reasonCode = CodeableConceptValue.fromXmlChild(source, "reasonCode");
        this.note = Stu3Annotation.parseJsonList(source, "note");
        this.groupIdentifier = Stu3Identifier.fromJsonChild(source, "groupIdentifier");
        // Dispense request and requester are read before dosage and extensions; each helper only
        // writes its own fields, so this order does not change the result.
        parseDispenseRequest(source);
        parseRequester(source);
        dosageInstruction = Stu3Dosage.parseJsonList(source, "dosageInstruction");
        parseExtensions(source);
    }

    /**
     * The raw value is cast to JsonObject, so a requester given as anything other than an object
     * fails with ClassCastException. A missing requester leaves agent, requesterRecorder and
     * onBehalfOf as they were.
     */
    private void parseRequester(JsonObject source) throws ParseException, InvalidResourceException {
        JsonObject requester = (JsonObject) source.getRaw("requester");
        if (requester != null) {
            this.agent = ReferenceValue.fromJsonChild(requester, "agent");
            this.requesterRecorder = ReferenceValue.fromJsonChild(requester, "recorder");
            this.onBehalfOf = ReferenceValue.fromJsonChild(requester, "onBehalfOf");
        }
    }

    /**
     * Returns early when dispenseRequest is missing, keeping validityPeriod,
     * expectedSupplyDuration, performer and both quantity forms unchanged.
     */
    private void parseDispenseRequest(JsonObject source) throws ParseException, InvalidResourceException {
        JsonObject dispenseRequest = (JsonObject)source.getRaw("dispenseRequest");
        if (dispenseRequest == null) return;
        this.validityPeriod = Stu3Period.fromJsonProperty(dispenseRequest, "validityPeriod");
        this.expectedSupplyDuration = Stu3Quantity.fromJsonProperty(dispenseRequest, "expectedSupplyDuration");
        this.performer = ReferenceValue.fromJsonChild(dispenseRequest, "performer");
        // Reads value and text from the quantity property into quantityValue and quantityText. The
        // next line reads the same property again as a typed Stu3Quantity, so both representations
        // end up filled.
        parseQuantity(dispenseRequest);
        this.quantity = Stu3Quantity.fromJsonProperty(dispenseRequest, "quantity");
    }

    /**
     * Reads the decimal value and then the text extension from the raw quantity object; a missing
     * quantity leaves quantityValue and quantityText unchanged.
     */
    private void parseQuantity(JsonObject source) throws ParseException, InvalidResourceException {
        JsonObject quantityJson = (JsonObject)source.getRaw("quantity");
        if (quantityJson == null) return;
        this.quantityValue = quantityJson.getBigDecimal("value");

        parseQuantityExtensions(quantityJson);
    }

    /**
     * Only the quantity-text url is used. A non-string value there raises InvalidResourceException
     * naming the type and url, other urls are logged at debug level and skipped, and when several
     * text extensions occur the last one wins.
     */
    private void parseQuantityExtensions(JsonObject quantity) throws ParseException, InvalidResourceException {
        DataList extension = Stu3Extension.listFromJson(quantity);
        if (extension == null) return;

        for(int i = 0, size = extension.size(); i < size; i++) {
            Stu3Extension ext = (Stu3Extension)extension.get(i);
            String url = ext.getUrl();
            if (url.equals("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationQuantityText-1")) {
                FhirDataType value = ext.getValue();
                if (value instanceof StringValue)
                    this.quantityText = ((StringValue) value).getValue();
                else
                    throw new InvalidResourceException("Unexpected value data type: [" + value.getValueName() + "] for MedicationRequest.DispenseRequest.Quantity.Extension[" + url + "]");
            } else
                Log.debug("Unexpected url: [" + url + "]");
        }
    }

    /**
     * Dispatches each top-level extension by url to the matching reader. Urls that match none of
     * the three are skipped without logging, and a missing extension array ends the method early.
     */
    private void parseExtensions(JsonObject source) throws ParseException, InvalidResourceException {
        JsonArray extensions = source.getArrayOr("extension", false);
        if (extensions == null) return;
        for (int i = 0; i < extensions.size(); i++) {
            JsonObject object = (JsonObject) extensions.get(i);
            String url = object.getString("url");
            if (StringUtils.equals(url, "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationRepeatInformation-1"))
                parseRepeatInformation(object);
            else if (StringUtils.equals(url, "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationStatusReason-1"))
                parseStatusReason(object);
            else if (url.equals("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-PrescriptionType-1"))
                this.prescriptionType = CodeableConceptValue.fromXmlChild(object, "valueCodeableConcept");
        }
    }

    /**
     * Children are matched by their short keys, not full URLs. For the allowed count and the
     * expiry date, any value type other than PositiveInt or Stu3DateTimeType fails with
     * ClassCastException.
     */
    private void parseRepeatInformation(JsonObject source) throws ParseException, InvalidResourceException {
        // Children are walked as parsed Stu3Extension objects; a repeated key overwrites the
        // earlier value, so the last occurrence wins.
        DataList list = Stu3Extension.listFromJson(source);
        for(int i = 0, size = list.size(); i < size; i++) {
            Stu3Extension ext = (Stu3Extension)list.get(i);
            String url = ext.getUrl();
            if (url.equals(REPEATS_ALLOWED_KEY))
                this.repeatsAllowed = ((PositiveInt)ext.getValue()).getIntValue();
            else if (url.equals(REPEATS_ISSUED_KEY)) {
                // The issued count accepts either PositiveInt or UnsignedIntValue. The writer
                // emits UnsignedIntValue, so its own output reads back here. Any other type is
                // logged and repeatsIssued keeps its previous value.
                FhirDataType value = ext.getValue();
                if (value instanceof PositiveInt)
                    this.repeatsIssued = ((PositiveInt) value).getIntValue();
                else if (value instanceof UnsignedIntValue)
                    this.repeatsIssued = ((UnsignedIntValue) value).getIntValue();
                else
                    Log.debug("Unexpected value dataType: [" + value.getValueName() + "]");
            } else if (url.equals(AUTHORISATION_EXPIRY_KEY)) {
                Stu3DateTimeType dateTimeType = (Stu3DateTimeType)ext.getValue();
                this.authorisationExpiry = dateTimeType.getDateTime();
            } else
                Log.debug("Unexpected extension url: [" + url + "]");
        }
    }

    /**
     * Reads the raw child objects directly and matches their url strings against the short keys;
     * children with other urls are ignored, and a key that is absent leaves its field unchanged.
     */
    private void parseStatusReason(JsonObject source) throws ParseException, InvalidResourceException {
        JsonArray extensions = source.getArrayOr("extension", false);
        for (int i = 0; i < extensions.size(); i++) {
            JsonObject object = (JsonObject) extensions.get(i);
            String url = object.getString("url");
            if (StringUtils.equals(url, STATUS_REASON_KEY))
                this.statusReason = CodeableConceptValue.fromXmlChild(object, "valueCodeableConcept");
            else if (StringUtils.equals(url, STATUS_CHANGE_DATE_KEY))
                this.statusChangeDate = FhirDataType.parseDateTime("valueDateTime", object);
        }
    }

    /**
     * The call order here sets the child element order in the XML, which differs from the JSON key
     * order. groupIdentifier and basedOn come right after the superclass content, requester comes
     * before recorder, and extensions come last.
     */
    @Override
    public XmlTag toXmlTree() {
        XmlTag xml = super.toXmlTree();
        xml.addChildrenIfNotEmpty("basedOn", this.basedOn);
        xml.addChildFromAdapter("groupIdentifier", this.groupIdentifier);
        xml.setChildAttributeIfNotBlank("status", "value", this.status);
        xml.setChildAttributeIfNotBlank("intent", "value", this.intent);
        xml.addChildFromAdapter("category", this.category);
        xml.addChildFromAdapter("medicationReference", this.medicationReference);
        xml.addChildFromAdapter("subject", subject);
        xml.addChildFromAdapter("context", this.context);

        // Same rule as the JSON writer: a null or special authoredOn produces no element.
        if (authoredOn != null && ! authoredOn.isSpecialDate())
            xml.setChildAttributeIfNotBlank("authoredOn", "value", FhirDateFormat.formatDateTime(authoredOn));

        addRequesterElement(xml);
        xml.addChildFromAdapter("recorder", recorder);
        xml.addChildFromAdapter("reasonCode", this.reasonCode);
        xml.addChildrenIfNotEmpty("note", this.note);
        xml.addChildrenIfNotEmpty("dosageInstruction", dosageInstruction);
        addDispenseRequestElement(xml);
        addExtensionsElement(xml);
        return xml;
    }

    /**
     * Uses the same builders as the JSON writer, but here the prescription-type extension is
     * appended only when prescriptionType is non-null. Nothing is written when the list ends up
     * empty.
     */
    private void addExtensionsElement(XmlTag xml) {
        DataList extensionList = new DataList();
        Stu3Extension repeatInfo = buildRepeatInfoExtension();
        if (repeatInfo != null) extensionList.add(repeatInfo);
        if (prescriptionType != null) {
            final String prescriptionTypeUrl = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-PrescriptionType-1";
            extensionList.add(Stu3Extension.create(prescriptionTypeUrl, this.prescriptionType));
        }

        Stu3Extension statusReason = buildStatusReasonExtension();
        if (statusReason != null) extensionList.add(statusReason);

        xml.addChildrenIfNotEmpty("extension", extensionList);
    }

    /**
     * The requester tag is always built and then handed to addChildIfValid, which decides whether
     * it is attached.
     */
    private void addRequesterElement(XmlTag xml) {
        XmlTag requester = new XmlTag("requester");
        requester.addChildFromAdapter("agent", this.agent);
        requester.addChildFromAdapter("onBehalfOf", this.onBehalfOf);
        requester.addChildFromAdapter("recorder", this.requesterRecorder);

        xml.addChildIfValid(requester);
    }

    /**
     * Element order inside dispenseRequest is expectedSupplyDuration, quantity, validityPeriod,
     * performer. As in JSON, a typed quantity takes precedence over the loose value and text.
     */
    private void addDispenseRequestElement(XmlTag xml) {
        XmlTag dispenseRequest = new XmlTag("dispenseRequest");
        dispenseRequest.addChildFromAdapter("expectedSupplyDuration", this.expectedSupplyDuration);

        if (this.quantity != null) {
            dispenseRequest.addChildFromAdapter("quantity", this.quantity);
        } else {
            addQuantityElement(dispenseRequest);
        }

        dispenseRequest.addChildFromAdapter("validityPeriod", this.validityPeriod);
        dispenseRequest.addChildFromAdapter("performer", this.performer);

        xml.addChildIfValid(dispenseRequest);
    }

    /**
     * The text extension is added before the value element, so the extension comes first inside
     * quantity. A blank text is skipped.
     */
    private void addQuantityElement(XmlTag xml) {
        XmlTag quantityElement = new XmlTag("quantity");
        if (!StringUtils.isBlank(this.quantityText)) {
            final String quantityTextUrl = "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationQuantityText-1";
            DataList list = DataList.singleton(Stu3Extension.create(quantityTextUrl, this.quantityText));
            quantityElement.addChildrenIfNotEmpty("extension", list);
        }
        // The decimal goes into the value attribute of a child element named value.
        if (this.quantityValue != null) {quantityElement.setChildDecimalAttribute("value", "value", this.quantityValue);}

        xml.addChildIfValid(quantityElement);
    }

    /**
     * Mirrors fromJsonTree field for field, so a resource read from XML fills the same state as
     * one read from JSON, and either writer can then emit it.
     */
    @Override
    public void readFromElement(XmlTag source) throws ParseException, InvalidResourceException {
        super.readFromElement(source);
        basedOn = ReferenceValue.fromXmlList(source, "basedOn");
        status = XmlTag.getChildAttribute(source, "status", "value");
        intent = XmlTag.getChildAttribute(source, "intent", "value");
        category = CodeableConceptValue.fromJsonChild(source, "category");
        medicationReference = ReferenceValue.fromXmlChild(source, "medicationReference");
        subject = ReferenceValue.fromXmlChild(source, "subject");
        context = ReferenceValue.fromXmlChild(source, "context");
        authoredOn = FhirDataType.parseXmlDate("authoredOn", source);
        recorder = ReferenceValue.fromXmlChild(source, "recorder");
        reasonCode = CodeableConceptValue.fromJsonChild(source, "reasonCode");
        note = Stu3Annotation.parseXmlList(source, "note");
        groupIdentifier = Stu3Identifier.fromXmlChild(source, "groupIdentifier");
        parseDispenseRequestElement(source);
        parseRequesterElement(source);
        dosageInstruction = Stu3Dosage.parseXmlList(source, "dosageInstruction");
        parseExtensionsElement(source);
    }

    /**
     * A missing requester element leaves the three requester references unchanged.
     */
    private void parseRequesterElement(XmlTag source) throws ParseException, InvalidResourceException {
        XmlTag requester = source.getSingleChildByName("requester");

        if (requester != null) {
            this.agent = ReferenceValue.fromXmlChild(requester, "agent");
            this.requesterRecorder = ReferenceValue.fromXmlChild(requester, "recorder");
            this.onBehalfOf = ReferenceValue.fromXmlChild(requester, "onBehalfOf");
        }
    }

    /**
     * A missing dispenseRequest leaves all its fields unchanged. When it is present, the loose
     * quantity fields are read before the typed quantity, so both forms are filled and the writers
     * then use the typed one.
     */
    private void parseDispenseRequestElement( XmlTag source) throws ParseException, InvalidResourceException {
        XmlTag request = source.getSingleChildByName("dispenseRequest");
        if (request != null) {
            this.validityPeriod = Stu3Period.fromXmlProperty(request, "validityPeriod");
            this.expectedSupplyDuration = Stu3Quantity.fromXmlProperty(request, "expectedSupplyDuration");
            this.performer = ReferenceValue.fromXmlChild(request, "performer");
            parseQuantityElement(request);
            this.quantity = Stu3Quantity.fromXmlProperty(request, "quantity");
        }
    }

    /**
     * Reads the value attribute of the value child, then the text extension; a missing quantity
     * element leaves both fields unchanged.
     */
    private void parseQuantityElement(XmlTag request) throws ParseException, InvalidResourceException {
        XmlTag quantity = request.getSingleChildByName("quantity");
        if (quantity != null) {
            this.quantityValue = XmlTag.getChildDecimalAttribute(quantity, "value", "value");
            parseQuantityExtensionsElement(quantity);
        }
    }

    /**
     * Same rules as the JSON quantity reader: only the text url counts, a non-string value raises
     * InvalidResourceException, and other urls are logged at debug level.
     */
    private void parseQuantityExtensionsElement(XmlTag quantity) throws ParseException, InvalidResourceException {
        DataList extension = Stu3Extension.listFromXml(quantity);
        if (extension == null) return;

        for(int i = 0, size = extension.size(); i < size; i++) {
            Stu3Extension ext = (Stu3Extension)extension.get(i);
            String url = ext.getUrl();
            if (url.equals("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationQuantityText-1")) {
                FhirDataType value = ext.getValue();
                if (value instanceof StringValue)
                    this.quantityText = ((StringValue) value).getValue();
                else
                    throw new InvalidResourceException("Unexpected value data type: [" + value.getValueName() + "] for MedicationRequest.DispenseRequest.Quantity.Extension[" + url + "]");
            } else
                Log.debug("Unexpected url: [" + url + "]");
        }
    }

    /**
     * getAttributeOrEmpty gives an empty string for a missing url, so each equals call here has a
     * non-null url, and an extension without a url simply matches nothing.
     */
    private void parseExtensionsElement(XmlTag source) throws ParseException, InvalidResourceException {

        DataList extensions = source.getChildrenByName("extension");

        for (int i = 0; i < extensions.size(); i++) {
            XmlTag extension = (XmlTag) extensions.get(i);
            String url = extension.getAttributeOrEmpty("url");

            if (StringUtils.equals(url, "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationRepeatInformation-1"))
                parseRepeatInformationElement(extension);
            else if (StringUtils.equals(url, "https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-MedicationStatusReason-1"))
                parseStatusReasonElement(extension);
            else if (url.equals("https://fhir.nhs.uk/STU3/StructureDefinition/Extension-CareConnect-GPC-PrescriptionType-1"))
                this.prescriptionType = CodeableConceptValue.fromJsonChild(extension, "valueCodeableConcept");
        }
    }

    /**
     * Same value-type rules as the JSON reader. Any type other than PositiveInt for the allowed
     * count, or other than Stu3DateTimeType for the expiry, fails with ClassCastException.
     */
    private void parseRepeatInformationElement(XmlTag extension) throws ParseException, InvalidResourceException {
        // Walks the parsed children in document order; a later child with the same key overwrites
        // an earlier one.
        DataList list = Stu3Extension.listFromXml(extension);
        for(int i = 0, size = list.size(); i < size; i++) {
            Stu3Extension ext = (Stu3Extension)list.get(i);
            String url = ext.getUrl();
            if (url.equals(REPEATS_ALLOWED_KEY))
                this.repeatsAllowed = ((PositiveInt)ext.getValue()).getIntValue();
            else if (url.equals(REPEATS_ISSUED_KEY)) {
                // As in the JSON reader, PositiveInt and UnsignedIntValue are both accepted for
                // the issued count, and any other type is logged and leaves repeatsIssued
                // unchanged.
                FhirDataType value = ext.getValue();
                if (value instanceof PositiveInt)
                    this.repeatsIssued = ((PositiveInt) value).getIntValue();
                else if (value instanceof UnsignedIntValue)
                    this.repeatsIssued = ((UnsignedIntValue) value).getIntValue();
                else
                    Log.debug("Unexpected value dataType: [" + value.getValueName() + "]");
            } else if (url.equals(AUTHORISATION_EXPIRY_KEY)) {
                Stu3DateTimeType dateTimeType = (Stu3DateTimeType)ext.getValue();
                this.authorisationExpiry = dateTimeType.getDateTime();
            } else
                Log.debug("Unexpected extension url: [" + url + "]");
        }
    }

    /**
     * Each child's url is read from its url attribute. Children matching
     * neither key are ignored.
     */
    private void parseStatusReasonElement(XmlTag extension) throws InvalidResourceException {
        DataList extensions = extension.getChildrenByName("extension");

        for (int i = 0; i < extensions.size(); i++) {
            XmlTag subExtension = (XmlTag) extensions.get(i);
            String url = subExtension.getAttributeOrEmpty("url");
            // A later match overwrites an earlier one, so if a key repeats, its last child wins.
            if (StringUtils.equals(url, STATUS_REASON_KEY))
                this.statusReason = CodeableConceptValue.fromJsonChild(subExtension, "valueCodeableConcept");
            else if (StringUtils.equals(url, STATUS_CHANGE_DATE_KEY))
                this.statusChangeDate = FhirDataType.parseXmlDateTime("valueDateTime", subExtension);
        }
    }

    /**
     * This type supplies no default outcome.
     */
    @Override
    public ValidationOutcome defaultValue() {
        return null;
    }

    /**
     * The type name returned for this resource, separate from the profile tag set in the
     * constructor.
     */
    @Override
    public String getResourceTypeName() {
        return "MedicationRequest";
    }

    /**
     * Stores the value through the superclass under the line-item identifier system;
     * getLineItemIdentifier reads from the same system string, so the two must stay identical.
     */
    public void setLineItemIdentifier(String identifierValue) {
    	setPair("https://fhir.nhs.uk/Id/eps-line-item-identifier", identifierValue);
    }

    public String getLineItemIdentifier() {
    	return getIdentifierValue("https://fhir.nhs.uk/Id/eps-line-item-identifier");
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIntent() {
        return intent;
    }

    public void setIntent(String intent) {
        this.intent = intent;
    }

    public CodeableConceptValue getCategory() {
        return category;
    }

    public void setCategory(CodeableConceptValue category) {
        this.category = category;
    }

    public ReferenceValue getMedicationReference() {
        return medicationReference;
    }

    public void setMedicationReference(ReferenceValue medicationReference) {
        this.medicationReference = medicationReference;
    }

    public ReferenceValue getSubject() {
        return subject;
    }

    public void setSubject(ReferenceValue subject) {
        this.subject = subject;
    }

    public ReferenceValue getContext() {
        return context;
    }

    public void setContext(ReferenceValue context) {
        this.context = context;
    }

    public FuzzyDate getAuthoredOn() {
        return authoredOn;
    }

    public void setAuthoredOn(FuzzyDate authoredOn) {
        this.authoredOn = authoredOn;
    }

    public ReferenceValue getRecorder() {
        return recorder;
    }

    public void setRecorder(ReferenceValue recorder) {
        this.recorder = recorder;
    }

    public DataList getDosageInstruction() {
        return dosageInstruction;
    }

    public void setDosageInstruction(DataList dosageInstruction) {
        this.dosageInstruction = dosageInstruction;
    }

    /**
     * Creates the list on first use, so a null dosage list becomes a one-element list instead of
     * failing.
     */
    public void addDosageInstruction(Stu3Dosage dosage) {
        if (dosageInstruction == null) {
            dosageInstruction = new DataList();
        }
        dosageInstruction.add(dosage);
    }

    public Stu3Period getValidityPeriod() {
        return validityPeriod;
    }

    public void setValidityPeriod(Stu3Period validityPeriod) {
        this.validityPeriod = validityPeriod;
    }

    public Stu3Quantity getExpectedSupplyDuration() {
        return expectedSupplyDuration;
    }

    public void setExpectedSupplyDuration(Stu3Quantity expectedSupplyDuration) {
        this.expectedSupplyDuration = expectedSupplyDuration;
    }

    public DataList getBasedOn() {
        return basedOn;
    }

    public void setBasedOn(DataList basedOn) {
        this.basedOn = basedOn;
    }

    /**
     * Creates the list lazily, like addDosageInstruction; later calls append in call order.
     */
    public void addBasedOn(ReferenceValue reference) {
        if (basedOn == null) {
            basedOn = new DataList();
        }
        basedOn.add(reference);
    }

    public ReferenceValue getAgent() {
        return agent;
    }

    public void setAgent(ReferenceValue agent) {
        this.agent = agent;
    }

    public ReferenceValue getOnBehalfOf() {
        return onBehalfOf;
    }

    public void setOnBehalfOf(ReferenceValue onBehalfOf) {
        this.onBehalfOf = onBehalfOf;
    }

    public ReferenceValue getRequesterRecorder() {
        return requesterRecorder;
    }

    public void setRequesterRecorder(ReferenceValue requesterRecorder) {
        this.requesterRecorder = requesterRecorder;
    }

    public DataList getNote() {
        return note;
    }

    public void setNote(DataList note) {
        this.note = note;
    }

    /**
     * Returns -1 when no count was set or read, so callers must treat -1 as absent rather than as
     * a number.
     */
    public int getRepeatsAllowed() {
        return repeatsAllowed;
    }

    public void setRepeatsAllowed(int repeatsAllowed) {
        this.repeatsAllowed = repeatsAllowed;
    }

    /**
     * -1 means absent, while 0 is a real issued count that the writers do emit.
     */
    public int getRepeatsIssued() {
        return repeatsIssued;
    }

    public void setRepeatsIssued(int repeatsIssued) {
        this.repeatsIssued = repeatsIssued;
    }

    public FuzzyDate getAuthorisationExpiry() {
        return authorisationExpiry;
    }

    /**
     * A value that fails isValid is kept here but is skipped by the writers.
     */
    public void setAuthorisationExpiry(FuzzyDate authorisationExpiry) {
        this.authorisationExpiry = authorisationExpiry;
    }

    public FuzzyDate getStatusChangeDate() {
        return statusChangeDate;
    }

    public void setStatusChangeDate(FuzzyDate statusChangeDate) {
        this.statusChangeDate = statusChangeDate;
    }

    public CodeableConceptValue getStatusReason() {
        return statusReason;
    }

    public void setStatusReason(CodeableConceptValue statusReason) {
        this.statusReason = statusReason;
    }

    public CodeableConceptValue getPrescriptionType() {
        return prescriptionType;
    }

    public void setPrescriptionType(CodeableConceptValue prescriptionType) {
        this.prescriptionType = prescriptionType;
    }

    public String getQuantityText() {
        return quantityText;
    }

    public void setQuantityText(String quantityText) {
        this.quantityText = quantityText;
    }

    public BigDecimal getQuantityValue() {
        return quantityValue;
    }

    public void setQuantityValue(BigDecimal quantityValue) {
        this.quantityValue = quantityValue;
    }

    /**
     * When this is non-null, both writers emit it and ignore quantityValue and quantityText.
     */
    public Stu3Quantity getQuantity() {
        return quantity;
    }

    public void setQuantity(Stu3Quantity quantity) {
        this.quantity = quantity;
    }

    public ReferenceValue getPerformer() {
        return performer;
    }

    public void setPerformer(ReferenceValue performer) {
        this.performer = performer;
    }

    public Stu3Identifier getGroupIdentifier() {
        return groupIdentifier;
    }

    public void setGroupIdentifier(Stu3Identifier groupIdentifier) {
        this.groupIdentifier = groupIdentifier;
    }

    public CodeableConceptValue getReasonCode() {
        return reasonCode;
    }

    public void setReasonCode(CodeableConceptValue reasonCode) {
        this.reasonCode = reasonCode;
    }

    /**
     * Short keys used as the urls of the child extensions inside the repeat-information extension;
     * the writer and both readers all match on these exact strings.
     */
    private static final String REPEATS_ALLOWED_KEY = "numberOfRepeatPrescriptionsAllowed";
    private static final String REPEATS_ISSUED_KEY = "numberOfRepeatPrescriptionsIssued";
    private static final String AUTHORISATION_EXPIRY_KEY = "authorisationExpiryDate";

    /**
     * Child urls inside the status-reason extension; the builder always writes both, and the
     * readers match each one separately.
     */
    private static final String STATUS_REASON_KEY = "statusReason";
    private static final String STATUS_CHANGE_DATE_KEY = "statusChangeDate";

    /**
     * Every field starts null or -1, and the writers skip those fields, apart from the
     * prescription type in JSON and the status-reason pair.
     */
    private String status = null;
    private String intent = null;
    private CodeableConceptValue category = null;
    private ReferenceValue medicationReference = null;
    private ReferenceValue subject = null;
    private ReferenceValue context = null;
    private FuzzyDate authoredOn = null;
    private ReferenceValue recorder = null;
    private DataList dosageInstruction = null;
    private Stu3Period validityPeriod = null;
    private Stu3Quantity expectedSupplyDuration = null;
    private DataList basedOn = null;
    private ReferenceValue agent = null;
    private ReferenceValue onBehalfOf = null;
    private ReferenceValue requesterRecorder = null;
    private DataList note = null;
    /**
     * Loose form of the dispense quantity, written only when the typed quantity is null.
     */
    private BigDecimal quantityValue = null;
    /**
     * Typed form of the dispense quantity; the readers fill it from the same source property as
     * quantityValue and quantityText.
     */
    private Stu3Quantity quantity = null;
    private ReferenceValue performer = null;
    private Stu3Identifier groupIdentifier = null;
    private CodeableConceptValue reasonCode = null;
    // -1 means not set
    private int repeatsAllowed = -1;
    private int repeatsIssued = -1;
    /**
     * Written only when non-null and valid, wrapped as a date-time child of the repeat-information
     * extension.
     */
    private FuzzyDate authorisationExpiry = null;

    /**
     * Written together with statusReason: setting either one makes the builder emit both children.
     */
    private FuzzyDate statusChangeDate = null;
    private CodeableConceptValue statusReason = null;

    /**
     * Read from the valueCodeableConcept of the prescription-type extension; the XML writer skips
     * it when null.
     */
    private CodeableConceptValue prescriptionType = null;
    /**
     * Stored as the string value of the quantity-text extension; it is written only when not blank
     * and only when no typed quantity is set.
     */
    private String quantityText = null;
}
