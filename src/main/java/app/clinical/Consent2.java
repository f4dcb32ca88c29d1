/*
 * Maps a Consent resource between a JSON tree, a binary stream and typed fields, with getters and
 * setters for direct access. fromJsonTree and toJsonValue pair each field with a JSON key.
 * readFields and writeFields stream the same fields after the superclass fields and an int format
 * version. The stream carries no field names, so readFields must read the fields in exactly the
 * order writeFields writes them, and adding or moving a field means changing both methods
 * together.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

public class Consent2 extends FhirResource {
  /**
   * Written as an int right after the superclass fields; readFields reads that int back but
   * ignores its value.
   */
  private static final int FORMAT_VERSION = 1;

  private String status = null;
  private CodeableConcept2 scope = null; // codeable concept
  private DataList category = null;
  private Reference2 patient = null;
  private FuzzyDate dateTime = null;
  private DataList performer = null;
  private DataList organization = null;
  /**
   * Holds one of two choice types, a Reference2 or an Attachment, so it is typed as the common
   * DataType.
   */
  private DataType source = null;
  private DataList policy = null;
  private CodeableConcept2 policyRule = null;
  private DataList verification = null;
  /**
   * The nested provision is itself a Consent, so a consent tree is parsed and streamed recursively
   * through the same methods.
   */
  private Consent provision = null;

  @Override
  public String getResourceTypeName() {
    return "Consent";
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    // The superclass reads its shared fields first, and the lines below add only the
    // Consent-specific keys.
    super.fromJsonTree(json);

    status = json.getString("status");
    // scope, patient, policyRule and provision go through parseRequired, while category,
    // performer, organization and verification use parseOptional and policy uses
    // parseOptionalList.
    scope = ComplexType.parseRequired(json, "scope", CodeableConcept2.class);
    category = ComplexType.parseOptional(json, "category", CodeableConcept2.class);
    patient = ComplexType.parseRequired(json, "patient", Reference2.class);
    dateTime = json.parseDateTime("dateTime");
    performer = ComplexType.parseOptional(json, "performer", Reference2.class);
    organization = ComplexType.parseOptional(json, "organization", Reference2.class);
    // parseChoice is given the list of allowed types, and the value kept is whichever of
    // Reference2 or Attachment the JSON supplies under source.
    source = DataType.parseChoice(json, "source", DataType.listOf(Reference2.class, Attachment.class));
    policy = ComplexType.parseOptionalList(json, "policy", PolicyIdentifier.class);
    policyRule = ComplexType.parseRequired(json, "policyRule", CodeableConcept2.class);
    verification = ComplexType.parseOptional(json, "verification", Verification.class);
    provision = ComplexType.parseRequired(json, "provision", Consent.class);
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();

    // status is left out when empty, while the other keys are handed to putValue or
    // putConvertibleList as they are.
    json.putStringIfNotEmpty("status", status);
    json.putValue("scope", scope);
    json.putConvertibleList("category", category);
    json.putValue("patient", patient);
    json.putDateTime("dateTime", dateTime);
    json.putConvertibleList("performer", performer);
    json.putConvertibleList("organization", organization);
    // writeChoice is the counterpart of parseChoice in fromJsonTree, so source round-trips through
    // the same helper pair.
    DataType.writeChoice(json, "source", source);
    json.putConvertibleList("policy", policy);
    json.putValue("policyRule", policyRule);
    json.putConvertibleList("verification", verification);
    json.putValue("provision", provision);

    return json;
  }

  @Override
  public void readFields(DataInput input) throws IOException {
    super.readFields(input);

    // The version int is consumed so the stream stays aligned with writeFields; skipping this read
    // would shift every following field by four bytes.
    input.readInt(); // format version

    status = readOptionalString(input);
    scope = (CodeableConcept2) readObject(input);
    category = readObjectList(input);
    patient = (Reference2) readObject(input);
    dateTime = readDataType(input);
    performer = readObjectList(input);
    organization = readObjectList(input);
    source = (DataType) readObject(input);
    policy = readObjectList(input);
    policyRule = (CodeableConcept2) readObject(input);
    verification = readObjectList(input);
    provision = (Consent) readObject(input);
  }

  @Override
  public void writeFields(DataOutput output) throws IOException {
    super.writeFields(output);

    // The version goes after the superclass fields and before any Consent field, the same position
    // readFields reads it from.
    output.writeInt(FORMAT_VERSION);

    writeOptionalString(output, status);
    writeObject(output, scope);
    writeObjectList(output, category);
    writeObject(output, patient);
    writeDataType(output, dateTime);
    writeObjectList(output, performer);
    writeObjectList(output, organization);
    writeObject(output, source);
    writeObjectList(output, policy);
    writeObject(output, policyRule);
    writeObjectList(output, verification);
    writeObject(output, provision);
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public CodeableConcept2 getScope() {
    return scope;
  }

  public void setScope(CodeableConcept2 scope) {
    this.scope = scope;
  }

  public DataList getCategory() {
    return category;
  }

  public void setCategory(DataList category) {
    this.category = category;
  }

  public void addCategory(CodeableConcept2 item) {
    // The list is created on first use, so adding to a Consent whose category was never set or
    // parsed needs no prior setCategory.
    if (category == null) category = new DataList();
    category.add(item);
  }

  public Reference2 getPatient() {
    return patient;
  }

  public void setPatient(Reference2 patient) {
    this.patient = patient;
  }

  public FuzzyDate getDateTime() {
    return dateTime;
  }

  public void setDateTime(FuzzyDate dateTime) {
    this.dateTime = dateTime;
  }

  public DataList getPerformer() {
    return performer;
  }

  public void setPerformer(DataList performer) {
    this.performer = performer;
  }

  public DataList getOrganization() {
    return organization;
  }

  public void setOrganization(DataList organization) {
    this.organization = organization;
  }

  public DataType getSource() {
    return source;
  }

  public void setSource(DataType source) {
    this.source = source;
  }

  public DataList getPolicy() {
    return policy;
  }

  public void setPolicy(DataList policy) {
    this.policy = policy;
  }

  public CodeableConcept2 getPolicyRule() {
    return policyRule;
  }

  public void setPolicyRule(CodeableConcept2 policyRule) {
    this.policyRule = policyRule;
  }

  public DataList getVerification() {
    return verification;
  }

  public void setVerification(DataList verification) {
    this.verification = verification;
  }

  public Consent getProvision() {
    return provision;
  }

  public void setProvision(Consent provision) {
    this.provision = provision;
  }

}
