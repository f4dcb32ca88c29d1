/*
 * Holds a participant's type codings, actor reference and status, read from and written to JSON
 * only; the XML methods log and do nothing, and validate always returns null.
 */
package app.clinical;

import java.text.ParseException;

public class Participant extends Extensible {
  /**
   * Starts as an empty list, but fromJsonTree replaces it with whatever getXmlCodingList returns.
   */
  private DataList type = new DataList();
  private ReferenceValue actor = null;
  private ParticipantStatus status = null;

  public static Participant fromJsonChild(JsonObject json, String childName) throws ParseException, InvalidResourceException {
    JsonObject participant = (JsonObject) json.getRaw(childName);
    if (participant == null) return null;
    return fromJson(participant);
  }

  public static Participant fromJson(JsonObject json) throws ParseException, InvalidResourceException {
    Participant obj = new Participant();
    obj.fromJsonTree(json);
    return obj;
  }

  /**
   * Unlike fromJsonChild, a missing array yields an empty list rather than null. Each element must
   * be a JSON object, or the cast fails.
   */
  public static DataList fromJsonArray(JsonObject json, String name) throws ParseException, InvalidResourceException {
    DataList result = new DataList();
    JsonArray array = json.getArray(name);
    if (array != null) {
      int arrayCount = array.size();
      for (int i = 0; i < arrayCount; i++) {
        result.add(fromJson((JsonObject) array.get(i)));
      }
    }
    return result;
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();
    json.putConvertibleList("type", type);
    json.putValue("actor", actor);
    // status is written only when set, so a Participant built by hand without one produces no
    // status key.
    AbstractFhirResource.putIfNotNull(json, "status", status);

    return json;
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    super.fromJsonTree(json);
    type = CodeableConceptValue.getXmlCodingList(json, "type");
    actor = ReferenceValue.fromJsonChild(json, "actor");
    // The code of ParticipantStatus.accepted is passed to parseEnum as its fallback argument.
    status = (ParticipantStatus) FhirDataType.parseEnum(json,
      "status",
      ParticipantStatus.class,
      ParticipantStatus.accepted.getCode()
    );
  }

  @Override
  public XmlTag getChild(String name) {
    // Logs through logInvalidMethod and returns null, so no XML element is produced.
    Log.logInvalidMethod();
    return null;
  }

  @Override
  public void readFromElement(XmlTag xml) {
    Log.logInvalidMethod();
  }

  @Override
  public ValidationOutcome validate() {
    return null;
  }

  public ReferenceValue getActor() {
    return actor;
  }

  public void setActor(ReferenceValue actor) {
    this.actor = actor;
  }

  public ParticipantStatus getStatus() {
    return status;
  }

  public void setStatus(ParticipantStatus status) {
    this.status = status;
  }

}
