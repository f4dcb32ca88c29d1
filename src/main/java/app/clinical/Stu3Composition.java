/*
 * Holds the fields of a composition and converts them to and from XML and JSON, calling the
 * Stu3Resource base first in each direction. status and confidentiality are codes: JSON carries
 * them as plain strings, wrapped with Stu3CodeType.createByTypeName on read, while XML carries
 * them as tags with a value attribute. Extensions pass only through XML. readExtensions hands the
 * parsed extensions to applyExtensions, and writeExtensions writes whatever collectExtensions
 * adds; both hooks are empty here. getAllowedFields lists the accepted field names and adds
 * relatesTo and event only when all is true.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3Composition extends Stu3Resource
{
  private Stu3CodeType status = null;
  private CodeableConceptValue type = null;
  private ReferenceValue subject = null;
  private ReferenceValue encounter = null;
  private FuzzyDate date = null;
  private DataList /*<ReferenceValue>*/ author = new DataList();
  private String title = null;
  private Stu3CodeType confidentiality = null;
  private ReferenceValue custodian = null;
  private DataList /*<Stu3CodeTarget>*/ relatesTo = new DataList();
  private DataList /*<PeriodDetail>*/ event = new DataList();
  private DataList /*<Stu3CompositionSection>*/ section = new DataList();

  @Override
  public XmlTag toXmlTree()
  {
    // Children are written in exactly this order, with section ahead of relatesTo, confidentiality
    // and event, and extensions last. Reordering these lines changes the element order in the XML.
    XmlTag result = super.toXmlTree();
    FhirObject.writeChild(result, "status", status);
    FhirObject.writeChild(result, "type", type);
    FhirObject.writeChild(result, "subject", subject);
    result.addChildFromAdapter("encounter", encounter);
    // The date is written as the value attribute of a "date" child.
    FhirDateFormat.setDateTime(result, "date", "value", date);
    FhirObject.writeChildren(result, "author", author);
    result.setChildAttributeIfNotBlank("title", "value", title);
    FhirObject.writeChild(result, "custodian", custodian);
    FhirObject.writeChildren(result, "section", section);
    FhirObject.writeChildren(result, "relatesTo", relatesTo);
    FhirObject.writeChild(result, "confidentiality", confidentiality);
    FhirObject.writeChildren(result, "event", event);
    writeExtensions(result);
    return result;
  }

  @Override
  public void readFromElement(XmlTag tag)
    throws ParseException, InvalidResourceException
  {
    super.readFromElement(tag);
    status = Stu3CodeType.fromJsonChild(tag, "status");
    type = CodeableConceptValue.fromJsonChild(tag, "type");
    subject = ReferenceValue.fromXmlChild(tag, "subject");
    encounter = ReferenceValue.fromXmlChild(tag, "encounter");
    XmlTag element = tag.getSingleChildByName("date");
    // Without a "date" child, date keeps its current value.
    if (element != null)
      date = FhirDateFormat.getDate(element, "value");
    author = ReferenceValue.fromXmlList(tag, "author");
    title = XmlTag.getChildAttribute(tag, "title", "value");
    custodian = ReferenceValue.fromXmlChild(tag, "custodian");
    section = Stu3CompositionSection.listFromXml(tag, "section");
    // relatesTo takes whatever Stu3CodeTarget.listFromXml returns, and that is null when
    // getChildrenByName gives null.
    relatesTo = Stu3CodeTarget.listFromXml(tag, "relatesTo");
    confidentiality = Stu3CodeType.fromJsonChild(tag, "confidentiality");
    event = PeriodDetail.listFromXml(tag, "event");
    readExtensions(tag);
  }

  @Override
  public void fromJsonTree(JsonObject json)
    throws ParseException, InvalidResourceException
  {
    super.fromJsonTree(json);
    // The local variable name is reused later for confidentiality. If the status key is absent,
    // status keeps its current value.
    String name = json.getString("status");
    if (name != null)
      status = Stu3CodeType.createByTypeName(name);
    type = CodeableConceptValue.fromXmlChild(json, "type");
    subject = ReferenceValue.fromJsonChild(json, "subject");
    encounter = ReferenceValue.fromJsonChild(json, "encounter");
    date = json.parseDateTime("date");
    author = ReferenceValue.fromJsonList(json, "author");
    title = json.getString("title");
    name = json.getString("confidentiality");
    if (name != null)
      confidentiality = Stu3CodeType.createByTypeName(name);
    custodian = ReferenceValue.fromJsonChild(json, "custodian");
    section = Stu3CompositionSection.listFromJson(json, "section");
    // relatesTo and event are parsed only when their keys are present; otherwise the existing
    // lists are kept.
    if (json.getRaw("relatesTo") != null)
      relatesTo = parseObjectList(json, "relatesTo", Stu3CodeTarget.class);
    if (json.getRaw("event") != null)
      event = parseObjectList(json, "event", PeriodDetail.class);
  }

  @Override
  public JsonObject toJsonValue()
  {
    JsonObject result = super.toJsonValue();
    // A null status is left out. Otherwise the code from getValue is written.
    if (status != null)
      result.putStringIfNotEmpty("status", status.getValue());
    result.putConvertible("type", type);
    result.putConvertible("subject", subject);
    result.putConvertible("encounter", encounter);
    result.putDateTime("date", date);
    result.putConvertibleList("author", author);
    result.putStringIfNotEmpty("title", title);
    // Follows the same rule as status: null leaves the key out, otherwise the code string is
    // written.
    if (confidentiality != null)
      result.putStringIfNotEmpty("confidentiality", confidentiality.getValue());
    result.putConvertible("custodian", custodian);
    result.putConvertibleList("relatesTo", relatesTo);
    result.putConvertibleList("event", event);
    result.putConvertibleList("section", section);
    return result;
  }

  private void writeExtensions(XmlTag into)
  {
    // The list is empty unless a subclass overrides collectExtensions, so by default no extension
    // children are written.
    DataList list = new DataList();
    collectExtensions(list);
    FhirObject.writeChildren(into, "extension", list);
  }

  private void readExtensions(XmlTag tag)
    throws ParseException, InvalidResourceException
  {
    // Parsed extensions are handed to applyExtensions. The base hook ignores them, so a subclass
    // must override it to keep them.
    applyExtensions(Stu3Extension.listFromXml(tag));
  }

  // Hook for subclasses to consume the extensions read from XML
  public void applyExtensions(DataList list)
  {

  }

  // Hook for subclasses to supply the extensions written to XML
  public void collectExtensions(DataList list)
  {

  }

  @Override
  public ValidationOutcome defaultValue()
  {
    return null;
  }

  @Override
  public String getResourceTypeName()
  {
    return "Composition";
  }

  @Override
  public NameSet getAllowedFields(boolean origin, boolean all)
  {
    NameSet result = super.getAllowedFields(origin, all);
    result.add("status");
    result.add("type");
    result.add("subject");
    result.add("encounter");
    result.add("date");
    result.add("author");
    result.add("title");
    result.add("confidentiality");
    result.add("custodian");
    // With all false, relatesTo and event are not in the returned set, even though both parsers
    // read them.
    if (all)
    {
      result.add("relatesTo");
      result.add("event");
    }
    result.add("section");
    return result;
  }

  public Stu3CodeType getStatus()
  {
    return status;
  }

  public void setStatus(Stu3CodeType status)
  {
    this.status = status;
  }

  public CodeableConceptValue getType()
  {
    return type;
  }

  public void setType(CodeableConceptValue type)
  {
    this.type = type;
  }

  public ReferenceValue getSubject()
  {
    return subject;
  }

  public void setSubject(ReferenceValue subject)
  {
    this.subject = subject;
  }

  public ReferenceValue getEncounter()
  {
    return encounter;
  }

  public void setEncounter(ReferenceValue encounter)
  {
    this.encounter = encounter;
  }

  public FuzzyDate getDate()
  {
    return date;
  }

  public void setDate(FuzzyDate date)
  {
    this.date = date;
  }

  public DataList getAuthors()
  {
    return author;
  }

  /**
   * Appends to the current list. A later parse replaces the list, and any authors added before it
   * are dropped.
   */
  public void addAuthor(ReferenceValue author)
  {
    this.author.add(author);
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public ReferenceValue getCustodian()
  {
    return custodian;
  }

  public void setCustodian(ReferenceValue custodian)
  {
    this.custodian = custodian;
  }

  public DataList getSections()
  {
    return section;
  }

  public void addSection(Stu3CompositionSection section)
  {
    this.section.add(section);
  }

  public Stu3CodeType getConfidentiality()
  {
    return confidentiality;
  }

  public void setConfidentiality(Stu3CodeType confidentiality)
  {
    this.confidentiality = confidentiality;
  }

  public DataList getRelatesTo()
  {
    return relatesTo;
  }

  /**
   * Replaces the list object, and addRelatesTo then appends to whatever list was set here.
   */
  public void setRelatesTo(DataList relatesTo)
  {
    this.relatesTo = relatesTo;
  }

  public void addRelatesTo(Stu3CodeTarget codeTarget)
  {
    this.relatesTo.add(codeTarget);
  }

  public DataList getEvents()
  {
    return event;
  }

  /**
   * Replaces the event list, which toJsonValue and toXmlTree write in its current order.
   */
  public void setEvents(DataList events)
  {
    this.event = events;
  }
}
