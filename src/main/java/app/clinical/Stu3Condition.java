/*
 * Condition resource that is read from and written to both JSON and XML. fromJsonTree and
 * toJsonValue, and likewise readFromElement and toXmlTree, handle the same fields in the same
 * order, each after the base class has handled its own. The choice fields onset and abatement take
 * their accepted type names from onsetTypes and abatementTypes. Those lists feed JSON parsing, XML
 * parsing and getAllowedFields, so editing one list changes what both formats accept and which
 * suffixed names are allowed. clinicalStatus and verificationStatus stay plain strings in every
 * format.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Condition resource. Its list fields start as null and are created on the first add call.
 */
public class Stu3Condition extends Stu3Resource
{
  public static final String PROFILE_URL = "https://hl7.org/fhir/stu3/Condition.html";
  public static final String ACTIVE = "active";
  public static final String INACTIVE = "inactive";

  /**
   * Stored as plain strings and written only when not empty or blank, so a null status never
   * produces a key or an element.
   */
  private String clinicalStatus = null;
  private String verificationStatus = null;
  private DataList /*<CodeableConcept>*/ category = null;
  private CodeableConceptValue severity = null;
  private CodeableConceptValue code = null;
  private DataList /*<CodeableConcept>*/ bodySite = null;
  private ReferenceValue subject = null;
  private ReferenceValue context = null;
  /**
   * Holds whichever allowed variant was parsed, or null. The writers use it to pick the suffixed
   * name.
   */
  private Stu3DataType onset = null;
  private Stu3DataType abatement = null;
  private FuzzyDate assertedDate = null;
  private ReferenceValue asserter = null;
  private DataList /*<Stu3Annotation>*/ note = null;

  @Override
  public ValidationOutcome defaultValue()
  {
    return null;
  }

  @Override
  public String getResourceTypeName()
  {
    return "Condition";
  }

  @Override
  public void fromJsonTree(JsonObject json)
    throws ParseException, InvalidResourceException
  {
    // Every field below is assigned without a presence check, unlike status in Stu3Composition, so
    // parsing replaces any value set earlier with whatever the lookup returns.
    super.fromJsonTree(json);
    clinicalStatus = json.getString("clinicalStatus");
    verificationStatus = json.getString("verificationStatus");
    category = CodeableConceptValue.listFromJson(json, "category");
    severity = CodeableConceptValue.fromXmlChild(json, "severity");
    code = CodeableConceptValue.fromXmlChild(json, "code");
    bodySite = CodeableConceptValue.listFromJson(json, "bodySite");
    subject = ReferenceValue.fromJsonChild(json, "subject");
    context = ReferenceValue.fromJsonChild(json, "context");
    // onset and abatement are choice elements. The allowed type names passed in decide which
    // suffixed key may carry the value.
    onset = Stu3DataType.parseJsonChoice(json, "onset", onsetTypes());
    abatement = Stu3DataType.parseJsonChoice(json, "abatement", abatementTypes());

    // This helper takes the key first and the object second, the reverse of the other lookups in
    // this method.
    assertedDate = FhirDataType.parseDateTime("assertedDate", json);
    asserter = ReferenceValue.fromJsonChild(json, "asserter");
    // Replaces the whole list. A later addNote appends to the parsed list, or creates one if the
    // parse gave null.
    note = Stu3Annotation.parseJsonList(json, "note");
  }

  @Override
  public JsonObject toJsonValue()
  {
    // JSON keys come out in the order of these calls, after the base fields.
    JsonObject result = super.toJsonValue();
    result.putStringIfNotEmpty("clinicalStatus", clinicalStatus);
    result.putStringIfNotEmpty("verificationStatus", verificationStatus);
    result.putConvertibleList("category", category);
    result.putConvertible("severity", severity);
    result.putConvertible("code", code);
    result.putConvertibleList("bodySite", bodySite);
    result.putConvertible("subject", subject);
    result.putConvertible("context", context);
    // Writes the choice value under its name plus type suffix. Nothing is written when the value
    // is null.
    Stu3DataType.writeJsonField(result, onset, "onset");
    Stu3DataType.writeJsonField(result, abatement, "abatement");

    // The date is formatted to a string first, so putStringIfNotEmpty leaves the key out when
    // formatting gives nothing.
    result.putStringIfNotEmpty("assertedDate", FhirDateFormat.formatDateTime(assertedDate));
    result.putConvertible("asserter", asserter);
    result.putConvertibleList("note", note);
    return result;
  }

  @Override
  public void readFromElement(XmlTag src)
    throws ParseException, InvalidResourceException
  {
    // Mirrors fromJsonTree field for field, reading from XML child elements.
    super.readFromElement(src);
    // Statuses come from the value attribute of the child element, which is the attribute that
    // toXmlTree sets.
    clinicalStatus = XmlTag.getChildAttribute(src, "clinicalStatus", "value");
    verificationStatus = XmlTag.getChildAttribute(src, "verificationStatus", "value");
    category = CodeableConceptValue.getJsonCodingList(src, "category");
    severity = CodeableConceptValue.fromJsonChild(src, "severity");
    code = CodeableConceptValue.fromJsonChild(src, "code");
    bodySite = CodeableConceptValue.getJsonCodingList(src, "bodySite");
    subject = ReferenceValue.fromXmlChild(src, "subject");
    context = ReferenceValue.fromXmlChild(src, "context");
    // Uses the same type lists as the JSON path, so both formats accept the same variants.
    onset = Stu3DataType.parseXmlChoice(src, "onset", onsetTypes());
    abatement = Stu3DataType.parseXmlChoice(src, "abatement", abatementTypes());
    assertedDate = FhirDataType.parseXmlDateTime("assertedDate", src);
    asserter = ReferenceValue.fromXmlChild(src, "asserter");
    note = Stu3Annotation.parseXmlList(src, "note");
  }

  @Override
  public XmlTag toXmlTree()
  {
    // XML children are appended in the order of these calls, so reordering them changes the
    // element order in the output.
    XmlTag result = super.toXmlTree();
    result.setChildAttributeIfNotBlank("clinicalStatus", "value", clinicalStatus);
    result.setChildAttributeIfNotBlank("verificationStatus", "value", verificationStatus);
    result.addChildrenIfNotEmpty("category", category);
    result.addChildFromAdapter("severity", severity);
    result.addChildFromAdapter("code", code);
    result.addChildrenIfNotEmpty("bodySite", bodySite);
    result.addChildFromAdapter("subject", subject);
    result.addChildFromAdapter("context", context);
    Stu3DataType.writeXmlField(result, onset, "onset");
    Stu3DataType.writeXmlField(result, abatement, "abatement");
    // The XML date goes through writeDateTimeWithFormatC rather than the FhirDateFormat call used
    // for JSON.
    result.writeDateTimeWithFormatC("assertedDate", assertedDate);
    result.addChildFromAdapter("asserter", asserter);
    result.addChildrenIfNotEmpty("note", note);
    return result;
  }

  /**
   * Builds a new list on every call, so a caller may change it without affecting later calls. The
   * names are appended to "onset" to form field names.
   */
  private static DataList onsetTypes()
  {
    DataList result = new DataList();
    result.add("DateTime");
    result.add("Period");
    result.add("Range");
    result.add("String");
    return result;
  }

  /**
   * Same as onsetTypes, plus Boolean. abatement accepts five types and onset accepts four.
   */
  private static DataList abatementTypes()
  {
    DataList result = new DataList();
    result.add("DateTime");
    result.add("Boolean");
    result.add("Period");
    result.add("Range");
    result.add("String");
    return result;
  }



  @Override
  public NameSet getAllowedFields(boolean origin, boolean all)
  {
    // Base fields are added first, then this class's field names.
    NameSet result = super.getAllowedFields(origin,all);
    result.add("clinicalStatus");
    result.add("verificationStatus");
    result.add("category");
    result.add("severity");
    result.add("code");
    result.add("bodySite");
    result.add("subject");
    result.add("context");
    // Choice fields are allowed only under their suffixed names. For example, "onset" + "Period"
    // gives "onsetPeriod" and "abatement" + "Boolean" gives "abatementBoolean". No bare "onset" or
    // "abatement" entry is added, so nine names are added in total.
    DataList onsets = onsetTypes();
    int n = onsets.size();
    for (int i=0; i<n; i++)
    {
      // The cast holds because onsetTypes adds only strings.
      String typeName = (String)onsets.get(i);
      result.add("onset" + typeName);
    }
    DataList abatements = abatementTypes();
    n = abatements.size();
    for (int i=0; i<n; i++)
    {
      String typeName = (String)abatements.get(i);
      result.add("abatement" + typeName);
    }

    // The remaining plain fields come after the suffixed choice names.
    result.add("assertedDate");
    result.add("asserter");
    result.add("note");
    return result;
  }

  public String getClinicalStatus()
  {
    return clinicalStatus;
  }

  public void setClinicalStatus(String clinicalStatus)
  {
    this.clinicalStatus = clinicalStatus;
  }

  public String getVerificationStatus()
  {
    return verificationStatus;
  }

  public void setVerificationStatus(String verificationStatus)
  {
    this.verificationStatus = verificationStatus;
  }

  /**
   * Returns the held list itself, which stays null until a parse, setCategory or addCategory
   * supplies one.
   */
  public DataList getCategory()
  {
    return category;
  }

  /**
   * Accepts null, and addCategory recreates the list if needed.
   */
  public void setCategory(DataList category)
  {
    this.category = category;
  }

  public void addCategory(CodeableConceptValue category)
  {
    // category can be null from the field default or from setCategory, so it is created here when
    // needed.
    if (this.category == null)
      this.category = new DataList();
    this.category.add(category);
  }

  public CodeableConceptValue getSeverity()
  {
    return severity;
  }

  public void setSeverity(CodeableConceptValue severity)
  {
    this.severity = severity;
  }

  public CodeableConceptValue getCode()
  {
    return code;
  }

  public void setCode(CodeableConceptValue code)
  {
    this.code = code;
  }

  /**
   * bodySite has no add method, so callers must build the list and pass it to setBodySites.
   */
  public DataList getBodySites()
  {
    return bodySite;
  }

  public void setBodySites(DataList bodySite)
  {
    this.bodySite = bodySite;
  }

  public ReferenceValue getSubject()
  {
    return subject;
  }

  public void setSubject(ReferenceValue subject)
  {
    this.subject = subject;
  }

  public ReferenceValue getContext()
  {
    return context;
  }

  public void setContext(ReferenceValue context)
  {
    this.context = context;
  }

  /**
   * The concrete type of the returned value decides the suffix used when it is written.
   */
  public Stu3DataType getOnset()
  {
    return onset;
  }

  public void setOnset(Stu3DataType onset)
  {
    this.onset = onset;
  }

  public Stu3DataType getAbatement()
  {
    return abatement;
  }

  public void setAbatement(Stu3DataType abatement)
  {
    this.abatement = abatement;
  }

  public FuzzyDate getAssertedDate()
  {
    return assertedDate;
  }

  public void setAssertedDate(FuzzyDate assertedDate)
  {
    this.assertedDate = assertedDate;
  }

  public ReferenceValue getAsserter()
  {
    return asserter;
  }

  public void setAsserter(ReferenceValue asserter)
  {
    this.asserter = asserter;
  }

  public DataList getNotes()
  {
    return note;
  }

  /**
   * Replaces the list outright. Passing null is allowed, because addNote creates a new list when
   * it finds null.
   */
  public void setNotes(DataList note)
  {
    this.note = note;
  }

  public void addNote(Stu3Annotation note)
  {
    // note starts as null and is created on the first add.
    if (this.note == null)
      this.note = new DataList();
    this.note.add(note);
  }
}
