/*
 * Holds a delegation as two references, the agent and the party it acts on behalf of, read from
 * and written to JSON only; the XML methods just log, and validate always returns null.
 */
package app.clinical;

import java.text.ParseException;

public class Delegation extends Extensible {
  private ReferenceValue agent = null;
  private ReferenceValue onBehalfOf = null;

  public static Delegation fromJsonChild(JsonObject json, String name) throws ParseException, InvalidResourceException {
    // A missing child yields null, while a value that is present but not a JSON object fails the
    // cast with ClassCastException.
    JsonObject delegation = (JsonObject) json.getRaw(name);
    if (delegation == null) return null;
    return fromJson(delegation);
  }

  private static Delegation fromJson(JsonObject json) throws ParseException, InvalidResourceException {
    Delegation obj = new Delegation();
    obj.fromJsonTree(json);
    return obj;
  }

  @Override
  public JsonObject toJsonValue() {
    // Built from the parent serialization, so inherited extensions are written.
    JsonObject json = super.toJsonValue();

    json.putValue("agent", agent);
    json.putValue("onBehalfOf", onBehalfOf);

    return json;
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    // The superclass reads the extensions first, then the two references are read from the same
    // object.
    super.fromJsonTree(json);
    agent = ReferenceValue.fromJsonChild(json, "agent");
    onBehalfOf = ReferenceValue.fromJsonChild(json, "onBehalfOf");
  }

  @Override
  public void readFromElement(XmlTag xml) {
    Log.debug("Not implemented readFromXml");
  }

  @Override
  public XmlTag getChild(String name) {
    Log.debug("Not implemented writeToXml");
    // Returns null, so this element contributes no XML child.
    return null;
  }

  @Override
  public ValidationOutcome validate() {
    return null;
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
}
