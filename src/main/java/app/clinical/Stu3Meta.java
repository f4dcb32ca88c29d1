/*
 * Models a resource's meta element and moves it between JSON, XML and object form; it holds a
 * version id, profile URLs, a last-updated time and lists of security and tag codings. The static
 * factories either seed a single profile or read the meta child of an enclosing JSON object or XML
 * element, returning null when that child is absent. profile starts as an empty list so addProfile
 * and readFromElement can append to it at once. security and tag stay null until they are read or
 * set.
 */
package app.clinical;

import java.text.ParseException;

public class Stu3Meta extends Stu3DataType {
  private String versionId = null;
  private DataList profile = new DataList(); // Urls
  private FuzzyDate lastUpdated = null;
  private DataList security = null;
  private DataList tag = null; // coding

  /**
   * Builds a meta whose only content is the given profile; version id, last-updated time, security
   * and tag stay null.
   */
  public static Stu3Meta fromProfile(String profileUrl) {
    Stu3Meta meta = new Stu3Meta();
    meta.addProfile(profileUrl);
    return meta;
  }

  /** Same as fromProfile. */
  public static Stu3Meta withProfile(String profileUrl) {
    return fromProfile(profileUrl);
  }

  /** Same as fromProfile: resources name their tag by its profile. */
  public static Stu3Meta fromString(String profileUrl) {
    return fromProfile(profileUrl);
  }

  public static Stu3Meta fromJsonChild(JsonObject json, String itemName) throws ParseException, InvalidResourceException {
    // The member, when present, is cast to JsonObject, so a member of another type fails with
    // ClassCastException rather than returning null.
    JsonObject meta = (JsonObject) json.getRaw(itemName);
    if (meta == null) return null;

    Stu3Meta obj = new Stu3Meta();
    obj.fromJsonTree(meta);
    return obj;
  }

  /** Same as fromJsonChild. */
  public static Stu3Meta fromJsonProperty(JsonObject json, String itemName) throws ParseException, InvalidResourceException {
    return fromJsonChild(json, itemName);
  }

  public static Stu3Meta fromXml(XmlTag xml) throws InvalidResourceException {
    // Looks for a meta child of the element passed in, so callers pass the enclosing resource
    // element, not the meta element itself.
    XmlTag metaXml = xml.getSingleChildByName("meta");
    if (metaXml == null) return null;

    Stu3Meta meta = new Stu3Meta();
    meta.readFromElement(metaXml);
    return meta;
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {

    // Every field is overwritten, profile included, so any profiles added before parsing are
    // replaced by the JSON array.
    profile = json.getArray("profile");
    versionId = json.getString("versionId");
    lastUpdated = parseDateTime("lastUpdated", json);
    security = CodingValue.getXmlCodingList(json, "security");
    tag = CodingValue.getXmlCodingList(json, "tag");

  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject result = new JsonObject();

    result.putStringList("profile", profile);
    result.putStringIfNotEmpty("versionId", versionId);
    putDateTime("lastUpdated", lastUpdated, result);
    result.putConvertibleList("security", security);
    result.putConvertibleList("tag", tag);

    return result;
  }

  @Override
  public XmlTag getChild(String name) {
    XmlTag xml = new XmlTag(name);
    xml.setChildAttributeIfNotBlank("versionId", "value", versionId);
    xml.writeDateTimeWithFormatC("lastUpdated", lastUpdated);

    // profile is read without a null check, so it must not be set to null before XML output. Its
    // entries are written in list order after versionId and lastUpdated.
    int profileCount = profile.size();
    for (int i = 0; i < profileCount; i++) {
      xml.setChildAttributeIfNotBlank("profile", "value", (String) profile.get(i));
    }

    xml.addChildrenIfNotEmpty("security", security);
    xml.addChildrenIfNotEmpty("tag", tag);

    return xml;
  }

  @Override
  public void readFromElement(XmlTag xml) throws InvalidResourceException {
    // Profiles are appended to the existing list rather than replacing it, so reading into a meta
    // that already holds profiles keeps them, unlike fromJsonTree.
    DataList profileXml = xml.getChildrenByName("profile");
    int profileCount = profileXml.size();
    for (int i = 0; i < profileCount; i++) {
      String profileUrl = ((XmlTag) profileXml.get(i)).getAttribute("value");
      profile.add(profileUrl);
    }

    versionId = XmlTag.getChildAttribute(xml, "versionId", "value");
    lastUpdated = parseXmlDateTime("lastUpdated", xml);

    security = CodingValue.getJsonCodingList(xml, "security");
    tag = CodingValue.getJsonCodingList(xml, "tag");
  }

  @Override
  public ValidationOutcome validate() {
    // Always returns null; no field is checked.
    return null;
  }

  public void addProfile(String url) {
    profile.add(url);
  }

  /** Same as setLastUpdated. */
  public void setDate(FuzzyDate lastUpdated) {
    setLastUpdated(lastUpdated);
  }

  /** Same as setProfile. */
  public void setProfiles(DataList profile) {
    setProfile(profile);
  }

  /** Same as getProfile. */
  public DataList getProfiles() {
    return getProfile();
  }

  public DataList getProfile() {
    return profile;
  }

  public void setProfile(DataList profile) {
    this.profile = profile;
  }

  public String getVersionId() {
    return versionId;
  }

  public void setVersionId(String versionId) {
    this.versionId = versionId;
  }

  public FuzzyDate getLastUpdated() {
    return lastUpdated;
  }

  public void setLastUpdated(FuzzyDate lastUpdated) {
    this.lastUpdated = lastUpdated;
  }

  public DataList getSecurity() {
    return security;
  }

  public void setSecurity(DataList security) {
    this.security = security;
  }

  public DataList getTag() {
    return tag;
  }

  public void setTag(DataList tag) {
    this.tag = tag;
  }

  @Override
  public String getValueName() {
    // Meta has no value element name, so a call only logs at debug level and returns null rather
    // than throwing.
    Log.debug("Shouldn't be trying to get the dataType element name for an meta");
    return null;
  }

  @Override
  public String typeName() {
    return "Meta";
  }
}
