/*
 * Holds two lists of coded concepts, reason and reasonNotGiven, filled from a JSON object or an
 * XML element and written back to either form, with validate checking the reason list before
 * reasonNotGiven.
 */
package app.clinical;

import java.text.ParseException;

public final class ConsentReason extends Extensible {
  private DataList reason = null;
  private DataList reasonNotGiven = null;

  public static ConsentReason fromXml(XmlTag xml) {
    ConsentReason obj = new ConsentReason();
    obj.readFromElement(xml);
    return obj;
  }

  /**
   * Returns null when the named child object is absent, so callers get null rather than an empty
   * ConsentReason.
   */
  public static ConsentReason fromJsonChild(JsonObject json, String childName) throws ParseException, InvalidResourceException {
    JsonObject obj = json.getObject(childName);
    if (obj == null) return null;

    ConsentReason reason = new ConsentReason();
    reason.fromJsonTree(obj);
    return reason;
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    // The superclass call reads the extension list before the two coding lists are taken from the
    // same object.
    super.fromJsonTree(json);
    reason = CodeableConceptValue.getXmlCodingList(json, "reason");
    reasonNotGiven = CodeableConceptValue.getXmlCodingList(json, "reasonNotGiven");
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();

    json.putConvertibleList("reason", reason);
    json.putConvertibleList("reasonNotGiven", reasonNotGiven);

    return json;
  }

  @Override
  public XmlTag getChild(String name) {
    // Each concept becomes its own child element named reason or reasonNotGiven, so a list of
    // three reasons yields three reason elements.
    XmlTag xml = new XmlTag(name);
    // reason is skipped when null. reasonNotGiven may be null or empty and is then
    // skipped.
    for (int i = 0; reason != null && i < reason.size(); i++) {
      CodeableConceptValue conceptValue = (CodeableConceptValue) reason.get(i);
      xml.addChild(conceptValue.getChild("reason"));
    }
    if (!DataList.isNullOrEmpty(reasonNotGiven)) {
      for (int i = 0; i < reasonNotGiven.size(); i++) {
        CodeableConceptValue conceptValue = (CodeableConceptValue) reasonNotGiven.get(i);
        xml.addChild(conceptValue.getChild("reasonNotGiven"));
      }
    }
    return xml;
  }

  @Override
  public void readFromElement(XmlTag xml) {
    reason = CodeableConceptValue.getJsonCodingList(xml, "reason");
    reasonNotGiven = CodeableConceptValue.getJsonCodingList(xml, "reasonNotGiven");
  }

  @Override
  public ValidationOutcome validate() {
    // Errors in reason are returned first; reasonNotGiven is validated only when reason passes, so
    // at most one outcome is reported.
    ValidationOutcome error = FhirDataType.validateElements(reason);
    if (error != null) return error;
    return FhirDataType.validateElements(reasonNotGiven);
  }

  public DataList getReason() {
    return reason;
  }

  public DataList getReasonNotGiven() {
    return reasonNotGiven;
  }

  public void addReason(CodeableConceptValue reasonItem) {
    // The list is created lazily, so the first addReason on a fresh object starts a new list.
    if (reason == null) reason = new DataList();
    reason.add(reasonItem);
  }

}
