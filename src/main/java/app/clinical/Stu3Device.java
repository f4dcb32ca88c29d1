/*
 * Device resource that adds model, version and a coded device type to the JSON written and read by
 * Stu3Resource, calling super first in each direction so inherited keys are handled before its
 * own.
 */
package app.clinical;

import java.text.ParseException;

/**
 * Device resource that stores only model, version and details.
 */
public class Stu3Device extends Stu3Resource
{
  /**
   * create passes this to setTagName; this class does not write it to JSON.
   */
  public static final String PROFILE_URL = "https://www.hl7.org/fhir/STU3/device.html";

  private String model = null;
  private String version = null;
  private CodeableConceptValue details = null;

  /**
   * Sets the tag name to PROFILE_URL.
   */
  public static Stu3Device create()
  {
    Stu3Device result = new Stu3Device();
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
    // Resource type name, distinct from the PROFILE_URL tag name that create sets.
    return "Device";
  }

  @Override
  public JsonObject toJsonValue()
  {
    JsonObject result = super.toJsonValue();
    // A null or empty model or version is left out of the output rather than written as an empty
    // string.
    result.putStringIfNotEmpty("model", model);
    result.putStringIfNotEmpty("version", version);
    // details is written under the JSON key "type", not "details".
    result.putConvertible("type", details);
    return result;
  }

  @Override
  public void fromJsonTree(JsonObject object)
    throws ParseException, InvalidResourceException
  {
    super.fromJsonTree(object);
    model = object.getString("model");
    version = object.getString("version");
    details = CodeableConceptValue.fromXmlChild(object, "type");
  }

  /**
   * Lists all 17 element names, far more than the three values this class stores.
   */
  @Override
  public DataList buildTypeRegistry()
  {
    // Built fresh on each call, so a caller may change the returned list without affecting later
    // calls; the order is the order of the add calls.
    DataList result = new DataList();
    result.add("identifier");
    result.add("udi");
    result.add("status");
    result.add("type");
    result.add("lotNumber");
    result.add("manufacturer");
    result.add("manufactureDate");
    result.add("expirationDate");
    result.add("model");
    result.add("version");
    result.add("patient");
    result.add("owner");
    result.add("contact");
    result.add("location");
    result.add("url");
    result.add("note");
    result.add("safety");
    return result;
  }

  public String getModel()
  {
    return model;
  }

  public void setModel(String model)
  {
    this.model = model;
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String version)
  {
    this.version = version;
  }

  public CodeableConceptValue getDetails()
  {
    return details;
  }

  public void setDetails(CodeableConceptValue details)
  {
    this.details = details;
  }
}
