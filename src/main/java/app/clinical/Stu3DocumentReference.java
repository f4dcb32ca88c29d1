/*
 * Document reference resource that maps eleven fields to and from both JSON and XML on top of what
 * Stu3Resource handles. Each of the four conversion methods calls super first and then handles its
 * own fields, so inherited keys and elements come before them. The readers assign every field from
 * helper results, replacing the starting defaults, except that XML status changes only when its
 * attribute is present. Lists and other objects are held and returned as given, with no copying.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Document reference resource. type starts as an empty CodeableConceptValue rather than null, and
 * content and author start as empty lists.
 */
public class Stu3DocumentReference extends Stu3Resource
{
  private DocumentStatus status = null;
  /**
   * A reader overwrites this with whatever the CodeableConceptValue helper returns, so the
   * non-null start holds only until the first parse.
   */
  private CodeableConceptValue type = new CodeableConceptValue();
  private FuzzyDate indexed = null;
  /**
   * Both readers replace this list with the result of the Stu3AttachmentFormat list helpers, so
   * entries added before parsing are lost.
   */
  private DataList /*<Stu3AttachmentFormat>*/ content = new DataList();
  private ReferenceValue subject = null;
  private FuzzyDate created = null;
  /**
   * Holds ReferenceValue entries; as with content, a parse replaces the list rather than appending
   * to it.
   */
  private DataList /*<ReferenceValue>*/ author = new DataList();
  private String description = null;
  private Stu3Identifier masterIdentifier = null;
  private ReferenceValue custodian = null;
  private EncounterInfo context = null;

  @Override
  public void fromJsonTree(JsonObject json)
    throws ParseException, InvalidResourceException
  {
    super.fromJsonTree(json);
    status = (DocumentStatus) FhirDataType.parseEnum(json, "status",
      DocumentStatus.class, DocumentStatus.current.getValueSetUrl());
    type = CodeableConceptValue.fromXmlChild(json, "type");
    // indexed is parsed with parseChecked, while created uses parseDateTime, so the two dates go
    // through different parsers.
    indexed = parseChecked("indexed", json);
    content = Stu3AttachmentFormat.listFromJson(json, "content");
    subject = ReferenceValue.fromJsonChild(json, "subject");
    author = ReferenceValue.fromJsonList(json, "author");
    // description is a plain string in JSON but the value attribute of a description child in XML.
    description = json.getString("description");
    created = FhirDataType.parseDateTime("created", json);
    masterIdentifier = Stu3Identifier.fromJsonChild(json, "masterIdentifier");
    custodian = ReferenceValue.fromJsonChild(json, "custodian");
    context = EncounterInfo.fromJsonNamed(json, "context");
  }

  @Override
  public JsonObject toJsonValue()
  {
    JsonObject result = super.toJsonValue();
    // A null status writes no key; toXmlTree makes the same check before calling status.getCode().
    putIfNotNull(result, "status", status);
    result.putConvertible("type", type);
    // indexed is written in the zoned millisecond format. created is written through storeRaw here
    // and through formatDateTime in XML.
    result.putStringIfNotEmpty("indexed", FhirDateFormat.formatZonedMillis(indexed));
    result.putConvertibleList("content", content);
    result.putConvertible("subject", subject);
    result.putConvertibleList("author", author);
    result.putStringIfNotEmpty("description", description);
    storeRaw("created", created, result);
    result.putConvertible("masterIdentifier", masterIdentifier);
    result.putConvertible("custodian", custodian);
    result.putConvertible("context", context);
    return result;
  }

  @Override
  public void readFromElement(XmlTag tag)
    throws ParseException, InvalidResourceException
  {
    super.readFromElement(tag);
    String encoded = XmlTag.getChildAttribute(tag, "status", "value");
    // The enum is parsed only when the status attribute is non-blank. A missing or blank value
    // leaves status unchanged.
    if (!StringUtils.isBlank(encoded))
      status = (DocumentStatus) FhirDataType.parseEnum(DocumentStatus.class, encoded,
        DocumentStatus.current.getValueSetUrl());
    // Every field below is reassigned on each read, unlike status above, so earlier values are
    // replaced by whatever the helpers return.
    type = CodeableConceptValue.fromJsonChild(tag, "type");
    subject = ReferenceValue.fromXmlChild(tag, "subject");
    created = FhirDataType.parseXmlDateTime("created", tag);
    // indexed and created are both read with parseXmlDateTime here, although toXmlTree writes
    // indexed with formatZonedMillis and created with formatDateTime.
    indexed = FhirDataType.parseXmlDateTime("indexed", tag);
    author = ReferenceValue.fromXmlList(tag, "author");
    description = XmlTag.getChildAttribute(tag, "description", "value");
    content = Stu3AttachmentFormat.listFromXml(tag, "content");
    masterIdentifier = Stu3Identifier.fromXmlChild(tag, "masterIdentifier");
    custodian = ReferenceValue.fromXmlChild(tag, "custodian");
    context = EncounterInfo.fromXmlNamed(tag, "context");
  }

  @Override
  public XmlTag toXmlTree()
  {
    XmlTag result = super.toXmlTree();
    // Status is written as its code rather than the enum constant name; readFromElement passes
    // that text back through parseEnum.
    if (status != null)
      result.setChildAttributeIfNotBlank("status", "value", status.getCode());
    result.addChildFromAdapter("type", type);
    result.setChildAttributeIfNotBlank("indexed", "value", FhirDateFormat.formatZonedMillis(indexed));
    // An empty content or author list writes no elements.
    result.addChildrenIfNotEmpty("content", content);
    result.addChildFromAdapter("subject", subject);
    result.setChildAttributeIfNotBlank("created", "value", FhirDateFormat.formatDateTime(created));
    result.addChildrenIfNotEmpty("author", author);
    result.setChildAttributeIfNotBlank("description", "value", description);

    // These three come last in both this method and toJsonValue, after description.
    result.addChildFromAdapter("masterIdentifier", masterIdentifier);
    result.addChildFromAdapter("custodian", custodian);
    result.addChildFromAdapter("context", context);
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
    return "DocumentReference";
  }

  public DocumentStatus getStatus()
  {
    return status;
  }

  public void setStatus(DocumentStatus status)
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

  public FuzzyDate getIndexed()
  {
    return indexed;
  }

  public void setIndexed(FuzzyDate indexed)
  {
    this.indexed = indexed;
  }

  /**
   * Returns the live list, so changes through it change this resource; setContents likewise keeps
   * the caller's list.
   */
  public DataList getContents()
  {
    return content;
  }

  public void setContents(DataList contents)
  {
    this.content = contents;
  }

  public void addContent(Stu3AttachmentFormat content)
  {
    // Assumes the content list is non-null. After setContents(null), this call throws a
    // NullPointerException.
    this.content.add(content);
  }

  public ReferenceValue getSubject()
  {
    return subject;
  }

  public void setSubject(ReferenceValue subject)
  {
    this.subject = subject;
  }

  public FuzzyDate getCreated()
  {
    return created;
  }

  public void setCreated(FuzzyDate created)
  {
    this.created = created;
  }

  /**
   * Returns the live author list, not a copy.
   */
  public DataList getAuthors()
  {
    return author;
  }

  public void setAuthors(DataList authors)
  {
    this.author = authors;
  }


  public void addAuthor(ReferenceValue author)
  {
    // Assumes the author list is non-null. After setAuthors(null), this call throws a
    // NullPointerException.
    this.author.add(author);
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public Stu3Identifier getMasterIdentifier()
  {
    return masterIdentifier;
  }

  public void setMasterIdentifier(Stu3Identifier masterIdentifier)
  {
    this.masterIdentifier = masterIdentifier;
  }

  public ReferenceValue getCustodian()
  {
    return custodian;
  }

  public void setCustodian(ReferenceValue custodian)
  {
    this.custodian = custodian;
  }

  public EncounterInfo getContext()
  {
    return context;
  }

  public void setContext(EncounterInfo context)
  {
    this.context = context;
  }
}
