/*
 * Holds a role coding and an actor reference for one participation, read from and written to JSON
 * only; the XML methods only log, and validate always returns null.
 */
package app.clinical;

import java.text.ParseException;

public class Participation extends Extensible {
  private CodeableConceptValue role = null;
  private ReferenceValue actor = null;

  public static Participation fromJsonChild(JsonObject json, String name) throws ParseException, InvalidResourceException {
    // A missing child yields null, while a present value that is not a JSON object fails the cast.
    JsonObject participation = (JsonObject) json.getRaw(name);
    if (participation == null) return null;
    return fromJson(participation);
  }

  private static Participation fromJson(JsonObject json) throws ParseException, InvalidResourceException {
    Participation obj = new Participation();
    obj.fromJsonTree(json);
    return obj;
  }

  /**
   * Returns null, not an empty list, when the named array is absent; Participant.fromJsonArray
   * returns an empty list in that case, so callers of the two must handle each differently.
   */
  public static DataList fromJsonArray(JsonObject json, String itemName) throws ParseException, InvalidResourceException {
    JsonArray participants = (JsonArray) json.getRaw(itemName);
    if (participants == null) return null;

    DataList result = new DataList();
    for (int i = 0; i < participants.size(); i++) {
      result.add(fromJson((JsonObject) participants.get(i)));
    }

    return result;
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();
    json.putValue("role", role);
    json.putValue("actor", actor);

    return json;
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    super.fromJsonTree(json);
    // role is read with fromXmlChild from the JSON object, and actor with the JSON reference
    // helper.
    role = CodeableConceptValue.fromXmlChild(json, "role");
    actor = ReferenceValue.fromJsonChild(json, "actor");
  }

  @Override
  public void readFromElement(XmlTag xml) {
    Log.debug("Not implemented");
  }

  /**
   * Returns null, so this element adds nothing to an XML tree.
   */
  @Override
  public XmlTag getChild(String name) {
    Log.debug("Not implemented");
    return null;
  }

  @Override
  public ValidationOutcome validate() {
    return null;
  }

  public CodeableConceptValue getRole() {
    return role;
  }

  public void setRole(CodeableConceptValue role) {
    this.role = role;
  }

  public ReferenceValue getActor() {
    return actor;
  }

  public void setActor(ReferenceValue actor) {
    this.actor = actor;
  }

}
