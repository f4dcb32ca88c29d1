/*
 * Models a clinical impression resource as plain fields: a status, a code, a subject, an effective
 * time, a date and several lists. These are read from and written to both JSON and XML on top of
 * Stu3Resource. Each of the four conversion methods calls the superclass first and then handles
 * the fields in the same order. A field added to the class must therefore be added to all four
 * methods and to getAllowedFields. The effective field is a choice between DateTime and Period,
 * which is why the readers pass that type list and getAllowedFields names the two suffixed keys.
 */
package app.clinical;

import java.text.ParseException;

public class ClinicalImpression extends Stu3Resource {

	public static final String PROFILE_CLINICAL_IMPRESSION = "http://hl7.org/fhir/StructureDefinition/ClinicalImpression";

	private String status = null;
	private CodeableConceptValue code = null;
	private String description = null;
	private ReferenceValue subject = null;
	private ReferenceValue context = null;

	/**
	 * Holds whichever of the DateTime or Period forms the readers found. getAllowedFields knows it
	 * by the names effectiveDateTime and effectivePeriod.
	 */
	private Stu3DataType effective = null;
	private FuzzyDate date = null;
	private ReferenceValue assessor = null;
	private ReferenceValue previous = null;
	private DataList problem = null; // ReferenceValue
	private DataList investigation = null; // CodeItem
	/**
	 * These are plain strings rather than objects: JSON writes them with putStringList, and XML
	 * writes one protocol child per string with a value attribute.
	 */
	private DataList protocol = null; // uri values
	private String summary = null;
	private DataList finding = null; // BasisItem
	private DataList prognosisCodeableConcept = null; // CodeableConceptValue
	private DataList prognosisReference = null; // ReferenceValue
	private DataList action = null; // ReferenceValue
	private DataList note = null; // Stu3Annotation

	@Override
	public ValidationOutcome defaultValue() {
		return null;
	}

	@Override
	public String getResourceTypeName() {
		return "ClinicalImpression";
	}

	/**
	 * Every field of this class is reassigned with whatever its parser returns, even for keys
	 * absent from the JSON. Nothing set earlier on a reused instance survives that way.
	 */
	@Override
	public void fromJsonTree(JsonObject json)
					throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		status = json.getString("status");
		code = CodeableConceptValue.fromXmlChild(json, "code");
		description = json.getString("description");
		subject = ReferenceValue.fromJsonChild(json, "subject");
		context = ReferenceValue.fromJsonChild(json, "context");
		// This choice type list must match the one in readFromElement and the two effective names
		// in getAllowedFields. Adding, say, Quantity means editing all three places.
		effective = Stu3DataType.parseJsonChoice(json, "effective", DataList.of("DateTime", "Period"));
		date = json.parseDateTime("date");
		assessor = ReferenceValue.fromJsonChild(json, "assessor");
		previous = ReferenceValue.fromJsonChild(json, "previous");
		problem = ReferenceValue.fromJsonList(json, "problem");
		investigation = CodeItem.listFromJson(json, "investigation");
		// protocol is taken with getArray directly, without the item parser the other lists use.
		protocol = json.getArray("protocol");
		summary = json.getString("summary");
		finding = BasisItem.listFromJson(json, "finding");
		prognosisCodeableConcept = CodeableConceptValue.getXmlCodingList(json, "prognosisCodeableConcept");
		prognosisReference = ReferenceValue.fromJsonList(json, "prognosisReference");
		action = ReferenceValue.fromJsonList(json, "action");
		note = Stu3Annotation.parseJsonList(json, "note");
	}


	@Override
	public JsonObject toJsonValue()
	{
		// String fields are skipped when empty, single objects go through putValue and lists
		// through putConvertibleList. The key order follows the field declarations.
		final JsonObject jObj = super.toJsonValue();
		jObj.putStringIfNotEmpty("status", status);
		jObj.putValue("code", code);
		jObj.putStringIfNotEmpty("description", description);
		jObj.putValue("subject", subject);
		jObj.putValue("context", context);
		Stu3DataType.writeJsonField(jObj, effective, "effective");
		jObj.putDateTime("date",  date);
		jObj.putValue("assessor",  assessor);
		jObj.putValue("previous",  previous);
		jObj.putConvertibleList("problem",  problem);
		jObj.putConvertibleList("investigation", investigation);
		jObj.putStringList("protocol", protocol);
		jObj.putStringIfNotEmpty("summary", summary);
		jObj.putConvertibleList("finding",  finding);
		jObj.putConvertibleList("prognosisCodeableConcept", prognosisCodeableConcept);
		jObj.putConvertibleList("prognosisReference", prognosisReference);
		jObj.putConvertibleList("action",  action);
		jObj.putConvertibleList("note",  note);
		return jObj;
	}

	@Override
	public void readFromElement(final XmlTag e) throws ParseException, InvalidResourceException
	{
		// Fields are read in the same order as in fromJsonTree, and each is overwritten even when
		// its child element is missing.
		super.readFromElement(e);
		status = XmlTag.getChildAttribute(e, "status", "value");
		code = CodeableConceptValue.fromJsonChild(e, "code");
		description = XmlTag.getChildAttribute(e, "description", "value");
		subject = ReferenceValue.fromXmlChild(e, "subject");
		context = ReferenceValue.fromXmlChild(e,"context");
		effective = Stu3DataType.parseXmlChoice(e, "effective", DataList.of("DateTime","Period"));
		// Unlike the other helpers, parseXmlDateTime takes the field name before the element.
		date = FhirDataType.parseXmlDateTime("date", e);
		assessor = ReferenceValue.fromXmlChild(e, "assessor");
		previous = ReferenceValue.fromXmlChild(e, "previous");
		problem = ReferenceValue.fromXmlList(e, "problem");
		investigation = CodeItem.listFromXml(e, "investigation");
		// Collects the value attribute of each protocol child into a list, the reverse of
		// setChildAttributeValues in toXmlTree.
		protocol = XmlTag.getChildAttributeValues(e, "protocol", "value");
		summary = XmlTag.getChildAttribute(e, "summary", "value");
		finding = BasisItem.listFromXml(e, "finding");
		prognosisCodeableConcept = CodeableConceptValue.getJsonCodingList(e, "prognosisCodeableConcept");
		prognosisReference = ReferenceValue.fromXmlList(e, "prognosisReference");
		action = ReferenceValue.fromXmlList(e, "action");
		note = Stu3Annotation.parseXmlList(e, "note");
	}

	@Override
	public XmlTag toXmlTree()
	{
		final XmlTag e = super.toXmlTree();
		// Blank strings produce no child element, and list fields are emitted only when
		// addChildrenIfNotEmpty finds them non-empty.
		e.setChildAttributeIfNotBlank("status", "value", status);
		e.addChildFromAdapter("code", code);
		e.setChildAttributeIfNotBlank("description", "value", description);
		e.addChildFromAdapter("subject", subject);
		e.addChildFromAdapter("context", context);
		Stu3DataType.writeXmlField(e, effective, "effective");
		e.setChildDateTime("date", date);
		e.addChildFromAdapter("assessor", assessor);
		e.addChildFromAdapter("previous", previous);
		e.addChildrenIfNotEmpty("problem", problem);
		e.addChildrenIfNotEmpty("investigation", investigation);
		e.setChildAttributeValues("protocol", "value", protocol);
		e.setChildAttributeIfNotBlank("summary", "value", summary);
		e.addChildrenIfNotEmpty("finding",  finding);
		e.addChildrenIfNotEmpty("prognosisCodeableConcept", prognosisCodeableConcept);
		e.addChildrenIfNotEmpty("prognosisReference", prognosisReference);
		e.addChildrenIfNotEmpty("action", action);
		e.addChildrenIfNotEmpty("note", note);
		return e;
	}

	@Override
	public NameSet getAllowedFields(final boolean allowResourceType, final boolean includeExtras)
	{
		// Starts from the superclass set, whose contents depend on the two flags, and adds the
		// JSON member names this class reads.
		final NameSet fields = super.getAllowedFields(allowResourceType, includeExtras);

		fields.add("status");
		fields.add("code");
		fields.add("description");
		fields.add("subject");
		fields.add("context");
		// The choice field is listed by its two concrete names, matching the DateTime and Period
		// types the readers accept.
		fields.add("effectivePeriod");
		fields.add("effectiveDateTime");
		fields.add("date");
		fields.add("assessor");
		fields.add("previous");
		fields.add("problem");
		fields.add("investigation");
		fields.add("protocol");
		fields.add("summary");
		fields.add("finding");
		fields.add("prognosisCodeableConcept");
		fields.add("prognosisReference");
		fields.add("action");
		fields.add("note");
		return fields;
	}


	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public CodeableConceptValue getCode()
	{
		return code;
	}

	public void setCode(CodeableConceptValue code)
	{
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public Stu3DataType getEffective() {
		return effective;
	}

	/**
	 * No check is made that the value is a DateTime or Period, the two types the readers ask for.
	 */
	public void setEffective(Stu3DataType effective) {
		this.effective = effective;
	}

	public FuzzyDate getDate() {
		return date;
	}

	public void setDate(FuzzyDate date) {
		this.date = date;
	}

	public ReferenceValue getAssessor() {
		return assessor;
	}

	public void setAssessor(ReferenceValue assessor) {
		this.assessor = assessor;
	}

	public ReferenceValue getPrevious() {
		return previous;
	}

	public void setPrevious(ReferenceValue previous) {
		this.previous = previous;
	}

	/**
	 * Returns the stored list itself, so changes made by the caller alter this resource and its
	 * next serialization.
	 */
	public DataList getProblem() {
		return problem;
	}

	public void setProblem(DataList problem) {
		this.problem = problem;
	}

	public DataList getInvestigation() {
		return investigation;
	}

	public void setInvestigation(DataList investigation) {
		this.investigation = investigation;
	}

	public DataList getProtocol() {
		return protocol;
	}

	/**
	 * Protocol items are written out as strings, so the list should hold string values.
	 */
	public void setProtocol(DataList protocol) {
		this.protocol = protocol;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public DataList getFinding() {
		return finding;
	}

	public void setFinding(DataList finding) {
		this.finding = finding;
	}

	public DataList getPrognosisCodeableConcept() {
		return prognosisCodeableConcept;
	}

	public void setPrognosisCodeableConcept(DataList prognosisCodeableConcept) {
		this.prognosisCodeableConcept = prognosisCodeableConcept;
	}

	public DataList getPrognosisReference() {
		return prognosisReference;
	}

	public void setPrognosisReference(DataList prognosisReference) {
		this.prognosisReference = prognosisReference;
	}

	public DataList getAction() {
		return action;
	}

	public void setAction(DataList action) {
		this.action = action;
	}

	public DataList getNote() {
		return note;
	}

	public void setNote(DataList note) {
		this.note = note;
	}
}
