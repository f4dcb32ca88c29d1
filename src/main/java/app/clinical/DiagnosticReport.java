/*
 * Models a diagnostic report resource as plain fields, and moves them to and from a JSON tree and
 * an XML tree on top of the superclass's own handling. The JSON methods cover every field, while
 * the XML methods carry only subject and issued. The static singleCategory switch picks which
 * category field is read and written, so it should hold the same value between reading and writing
 * a report. The add methods create their lists on demand, because some lists start null and
 * setters can store null.
 */
package app.clinical;

import java.text.ParseException;

public class DiagnosticReport extends Stu3Resource
{
  // When set, category is handled as a single value instead of a list
  public static boolean singleCategory = true;

  /**
   * Used by create() as the tag name of new reports.
   */
  public static final String PROFILE_URL = "http://hl7.org/fhir/stu3/DiagnosticReport.html";

  /**
   * basedOn, categories, performers and codedDiagnoses start as empty lists, while specimens and
   * results start null until added to or read.
   */
  private DataList /*<ReferenceValue>*/ basedOn = new DataList();
  private DiagnosticReportStatus status = null;
  private DataList /*<CodeableConceptValue>*/ categories = new DataList();
  private CodeableConceptValue category = null;
  private CodeableConceptValue code = null;
  private ReferenceValue subject = null;
  private ReferenceValue context = null;
  private FuzzyDate issued = null;
  private DataList /*<Participation>*/ performers = new DataList();
  private DataList /*<ReferenceValue>*/ specimens = null;
  private DataList /*<ReferenceValue>*/ results = null;
  private String conclusion = null;
  private DataList /*<CodeableConceptValue>*/ codedDiagnoses = new DataList();

  /**
   * Returns an empty report whose tag name is already set to PROFILE_URL.
   */
  public static DiagnosticReport create()
  {
    DiagnosticReport result = new DiagnosticReport();
    result.setTagName(PROFILE_URL);
    return result;
  }

  @Override
  public ValidationOutcome defaultValue()
  {
    return null;
  }

  @Override
  public String getResourceTypeName()
  {
    return "DiagnosticReport";
  }

  /**
   * The superclass is read first, then every field below is reassigned from its JSON key, so
   * values set before the call do not survive it.
   */
  @Override
  public void fromJsonTree(JsonObject json)
    throws ParseException, InvalidResourceException
  {
    super.fromJsonTree(json);
    basedOn = ReferenceValue.fromJsonList(json, "basedOn");
    // Status is parsed against the value set URL taken from the finalE constant.
    status = (DiagnosticReportStatus)FhirDataType.parseEnum(json, "status",
      DiagnosticReportStatus.class, DiagnosticReportStatus.finalE.getValueSetUrl());
    // Only one of category and categories is filled, and the other keeps whatever it held before.
    if (singleCategory)
      category = CodeableConceptValue.fromXmlChild(json, "category");
    else
      categories = CodeableConceptValue.listFromJson(json, "category");
    code = CodeableConceptValue.fromXmlChild(json, "code");
    subject = ReferenceValue.fromJsonChild(json, "subject");
    context = ReferenceValue.fromJsonChild(json, "context");
    // issued is read as a date-time from the "issued" key.
    issued = FhirDataType.parseDateTime("issued", json);
    performers = Participation.fromJsonArray(json, "performer");
    specimens = ReferenceValue.fromJsonList(json, "specimen");
    results = ReferenceValue.fromJsonList(json, "result");
    conclusion = json.getString("conclusion");
    codedDiagnoses = CodeableConceptValue.listFromJson(json, "codedDiagnosis");

  }

  /**
   * Key names match those read in fromJsonTree, so a report written here can be read back into the
   * same fields.
   */
  @Override
  public JsonObject toJsonValue()
  {
    JsonObject result = super.toJsonValue();
    result.putConvertibleList("basedOn", basedOn);
    AbstractFhirResource.putIfNotNull(result, "status", status);
    // If singleCategory differs from its value when the report was read, the category data sits in
    // the other field and this branch does not write it.
    if (singleCategory)
      result.putConvertible("category", category);
    else
      result.putConvertibleList("category", categories);
    result.putConvertible("code", code);
    result.putConvertible("subject", subject);
    result.putConvertible("context", context);
    // The formatted date is only written when it is not empty.
    result.putStringIfNotEmpty("issued", FhirDateFormat.formatDateTime(issued));
    result.putConvertibleList("performer", performers);
    result.putConvertibleList("specimen", specimens);
    result.putConvertibleList("result", results);
    result.putStringIfNotEmpty("conclusion", conclusion);
    result.putConvertibleList("codedDiagnosis", codedDiagnoses);
    return result;
  }

  /**
   * Beyond the superclass, XML input sets only subject and issued.
   */
  @Override
  public void readFromElement(XmlTag src)
    throws ParseException, InvalidResourceException
  {
    super.readFromElement(src);
    subject = ReferenceValue.fromXml(src.getSingleChildByName("subject"));
    XmlTag dateElement = src.getSingleChildByName("issued");
    // Without an issued element the current issued value is kept.
    if (dateElement != null)
      issued = FhirDateFormat.getDate(dateElement, "value");
  }



  /**
   * Subject is added only when it is set, and issued is written through the XmlTag date-time
   * helper.
   */
  @Override
  public XmlTag toXmlTree()
  {
    XmlTag result = super.toXmlTree();
    if (subject != null)
      result.addChild(subject.getChild("subject"));
    result.writeDateTimeWithFormatC("issued", issued);
    return result;
  }

  /**
   * Each add method creates its list first when the field is null, which happens for specimens and
   * results on a new report or after a setter stored null.
   */
  public void addBasedOn(ReferenceValue referenceValue)
  {
    if (basedOn == null)
      basedOn = new DataList();
    basedOn.add(referenceValue);
  }

  public void addCategory(CodeableConceptValue value)
  {
    if (categories == null)
      categories = new DataList();
    categories.add(value);
  }

  public void addPerformer(Participation performer)
  {
    if (performers == null)
      performers = new DataList();
    performers.add(performer);
  }

  public void addSpecimen(ReferenceValue specimen)
  {
    if (specimens == null)
      specimens = new DataList();
    specimens.add(specimen);
  }

  public void addResult(ReferenceValue result)
  {
    if (results == null)
      results = new DataList();
    results.add(result);
  }

  /**
   * Getters return the stored list itself, so changes made through it change the report.
   */
  public DataList getBasedOn()
  {
    return basedOn;
  }

  public void setBasedOn(DataList basedOn)
  {
    this.basedOn = basedOn;
  }

  public DiagnosticReportStatus getStatus()
  {
    return status;
  }

  public void setStatus(DiagnosticReportStatus status)
  {
    this.status = status;
  }

  public DataList getCategories()
  {
    return categories;
  }

  public void setCategories(DataList categories)
  {
    this.categories = categories;
  }

  public CodeableConceptValue getCategory()
  {
    return category;
  }

  public void setCategory(CodeableConceptValue category)
  {
    this.category = category;
  }

  public CodeableConceptValue getCode()
  {
    return code;
  }

  public void setCode(CodeableConceptValue code)
  {
    this.code = code;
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

  public FuzzyDate getIssued()
  {
    return issued;
  }

  public void setIssued(FuzzyDate issued)
  {
    this.issued = issued;
  }

  public DataList getPerformers()
  {
    return performers;
  }

  public void setPerformers(DataList performers)
  {
    this.performers = performers;
  }

  public DataList getSpecimens()
  {
    return specimens;
  }

  public void setSpecimens(DataList specimens)
  {
    this.specimens = specimens;
  }

  public DataList getResults()
  {
    return results;
  }

  public void setResults(DataList results)
  {
    this.results = results;
  }

  public String getConclusion()
  {
    return conclusion;
  }

  public void setConclusion(String conclusion)
  {
    this.conclusion = conclusion;
  }

  public DataList getCodedDiagnoses()
  {
    return codedDiagnoses;
  }

  public void setCodedDiagnoses(DataList codedDiagnoses)
  {
    this.codedDiagnoses = codedDiagnoses;
  }
}
