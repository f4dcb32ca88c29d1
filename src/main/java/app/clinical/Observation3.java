/*
 * Maps a clinical observation between a JSON tree and a binary stream, and holds its fields for
 * callers through getters, setters and add methods. fromJsonTree and toJsonValue walk the fields
 * in one fixed order and pick a single, list or choice helper according to the shape of each
 * field. readFields and writeFields walk the fields in that same order against DataInput and
 * DataOutput, after the superclass has handled its own part. Every field starts null, and null
 * stands for an absent element. The binary stream carries no field names, so writeFields and
 * readFields must keep an identical order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * Observation resource: a measurement or assertion about a subject, with its
 * value, interpretation, reference ranges and components.
 */

public class Observation3 extends FhirResource {
  /**
   * Candidate types handed to DataType.parseChoice when fromJsonTree reads the effective choice
   * element. Because the list is static final, every instance shares it.
   */
  private static final DataList effectiveTypes = DataType.listOf(
      DateTimeType.class, Period2.class, Timing.class
      );
  /**
   * Candidate types handed to parseChoice for the value choice element. The value field is typed
   * only as DataType, so this list is the one place in the class that names the kinds of value
   * read from JSON.
   */
  private static final DataList valueTypes = DataType.listOf(
      DateTimeType.class, BooleanType.class, StringType.class, Quantity.class, Period2.class, IntegerType.class,
      CodeableConcept2.class
      );

  /**
   * Binary layout version, written by writeFields right after the superclass fields. readFields
   * reads this int back without branching on it, so any change to the field order must be made in
   * both methods together.
   */
  private static final int version = 1;

  private DataList basedOn = null;
  private DataList partOf = null;
  private ObservationStatus status = null;
  private DataList category = null;
  private CodeableConcept2 code = null;
  private Reference2 subject = null;
  private DataList focus = null;
  private Reference2 encounter = null;
  /**
   * Holds whichever choice type was parsed or set, so a caller must check its runtime type before
   * using it as a date-time, period or timing.
   */
  private DataType effective = null;
  /**
   * Carried in JSON as a full date-time through parseDateTime and putDateTime, not in the
   * date-only form that the birthDate fields of Patient2 and Practitioner use.
   */
  private FuzzyDate issued = null;
  private DataList performer = null;
  /**
   * Holds one of several types, as effective does, so a caller must inspect the runtime type, for
   * example Quantity versus CodeableConcept2, before reading it.
   */
  private DataType value = null;
  private CodeableConcept2 dataAbsentReason = null;
  private DataList interpretation = null;
  private DataList note = null;
  private CodeableConcept2 bodySite = null;
  private CodeableConcept2 method = null;
  private Reference2 specimen = null;
  private Reference2 device = null;
  private DataList referenceRange = null;
  private DataList hasMember = null;
  private DataList derivedFrom = null;
  private DataList component = null;

  @Override
  public String getResourceTypeName() {
    return "Observation";
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    super.fromJsonTree(json);
    basedOn = FhirBase.parseList(json, "basedOn", Reference2.class);
    partOf = FhirBase.parseList(json, "partOf", Reference2.class);
    status = (ObservationStatus) json.getEnumSafe("status", ObservationStatus.class);
    category = FhirBase.parseList(json, "category", CodeableConcept2.class);
    code = FhirBase.parseSingle(json, "code", CodeableConcept2.class);
    subject = FhirBase.parseSingle(json, "subject", Reference2.class);
    focus = FhirBase.parseList(json, "focus", Reference2.class);
    encounter = FhirBase.parseSingle(json, "encounter", Reference2.class);
    // Choice elements go through parseChoice with a type list rather than parseSingle, because
    // effective and value may each be one of several types.
    effective = DataType.parseChoice(json, "effective", effectiveTypes);
    issued = json.parseDateTime("issued");
    performer = FhirBase.parseList(json, "performer", Reference2.class);
    value = DataType.parseChoice(json, "value", valueTypes);
    dataAbsentReason = FhirBase.parseSingle(json, "dataAbsentReason", CodeableConcept2.class);
    interpretation = FhirBase.parseList(json, "interpretation", CodeableConcept2.class);
    note = FhirBase.parseList(json, "note", Annotation2.class);
    bodySite = FhirBase.parseSingle(json, "bodySite", CodeableConcept2.class);
    method = FhirBase.parseSingle(json, "method", CodeableConcept2.class);
    specimen = FhirBase.parseSingle(json, "specimen", Reference2.class);
    device = FhirBase.parseSingle(json, "device", Reference2.class);
    referenceRange = FhirBase.parseList(json, "referenceRange", ReferenceRange.class);
    hasMember = FhirBase.parseList(json, "hasMember", Reference2.class);
    derivedFrom = FhirBase.parseList(json, "derivedFrom", Reference2.class);
    component = FhirBase.parseList(json, "component", Observation.class);
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();
    json.putConvertibleList("basedOn", basedOn);
    json.putConvertibleList("partOf", partOf);
    json.putSerialized("status", status);
    json.putConvertibleList("category", category);
    json.putConvertible("code", code);
    json.putConvertible("subject", subject);
    json.putConvertibleList("focus", focus);
    json.putConvertible("encounter", encounter);
    DataType.writeChoice(json, "effective", effective);
    json.putDateTime("issued", issued);
    json.putConvertibleList("performer", performer);
    DataType.writeChoice(json, "value", value);
    json.putConvertible("dataAbsentReason", dataAbsentReason);
    json.putConvertibleList("interpretation", interpretation);
    json.putConvertibleList("note", note);
    json.putConvertible("bodySite", bodySite);
    json.putConvertible("method", method);
    json.putConvertible("specimen", specimen);
    json.putConvertible("device", device);
    json.putConvertibleList("referenceRange", referenceRange);
    json.putConvertibleList("hasMember", hasMember);
    json.putConvertibleList("derivedFrom", derivedFrom);
    json.putConvertibleList("component", component);
    return json;
  }

  @Override
  public void readFields(DataInput input) throws IOException {
    super.readFields(input);
    // Consumes the version int only to keep the stream position aligned with what writeFields
    // wrote.
    input.readInt();
    basedOn = readObjectList(input);
    partOf = readObjectList(input);
    status = (ObservationStatus) readOptionalEnum(input, ObservationStatus.class);
    category = readObjectList(input);
    code = (CodeableConcept2) readObject(input);
    subject = (Reference2) readObject(input);
    focus = readObjectList(input);
    encounter = (Reference2) readObject(input);
    // effective and value are restored with readObject, so their concrete type comes from the
    // stream itself and not from effectiveTypes or valueTypes.
    effective = (DataType) readObject(input);
    // issued uses readDataType, which pairs with writeDataType in writeFields, rather than
    // readObject.
    issued = readDataType(input);
    performer = readObjectList(input);
    value = (DataType) readObject(input);
    dataAbsentReason = (CodeableConcept2) readObject(input);
    interpretation = readObjectList(input);
    note = readObjectList(input);
    bodySite = (CodeableConcept2) readObject(input);
    method = (CodeableConcept2) readObject(input);
    specimen = (Reference2) readObject(input);
    device = (Reference2) readObject(input);
    referenceRange = readObjectList(input);
    hasMember = readObjectList(input);
    derivedFrom = readObjectList(input);
    component = readObjectList(input);
  }

  @Override
  public void writeFields(DataOutput output) throws IOException {
    super.writeFields(output);
    output.writeInt(version);
    writeObjectList(output, basedOn);
    writeObjectList(output, partOf);
    writeOptionalEnum(output, status);
    writeObjectList(output, category);
    writeObject(output, code);
    writeObject(output, subject);
    writeObjectList(output, focus);
    writeObject(output, encounter);
    writeObject(output, effective);
    writeDataType(output, issued);
    writeObjectList(output, performer);
    writeObject(output, value);
    writeObject(output, dataAbsentReason);
    writeObjectList(output, interpretation);
    writeObjectList(output, note);
    writeObject(output, bodySite);
    writeObject(output, method);
    writeObject(output, specimen);
    writeObject(output, device);
    writeObjectList(output, referenceRange);
    writeObjectList(output, hasMember);
    writeObjectList(output, derivedFrom);
    writeObjectList(output, component);
  }

  public DataList getBasedOn() {
    return basedOn;
  }

  /**
   * Setters store the given list itself, not a copy, so later changes the caller makes to that
   * list show through here. Passing null clears the field.
   */
  public void setBasedOn(DataList basedOn) {
    this.basedOn = basedOn;
  }

  public DataList getPartOf() {
    return partOf;
  }

  public void setPartOf(DataList partOf) {
    this.partOf = partOf;
  }

  public ObservationStatus getStatus() {
    return status;
  }

  public void setStatus(ObservationStatus status) {
    this.status = status;
  }

  public DataList getCategory() {
    return category;
  }

  public void setCategory(DataList category) {
    this.category = category;
  }

  public CodeableConcept2 getCode() {
    return code;
  }

  public void setCode(CodeableConcept2 code) {
    this.code = code;
  }

  public Reference2 getSubject() {
    return subject;
  }

  public void setSubject(Reference2 subject) {
    this.subject = subject;
  }

  public DataList getFocus() {
    return focus;
  }

  public void setFocus(DataList focus) {
    this.focus = focus;
  }

  public Reference2 getEncounter() {
    return encounter;
  }

  public void setEncounter(Reference2 encounter) {
    this.encounter = encounter;
  }

  public DataType getEffective() {
    return effective;
  }

  public void setEffective(DataType effective) {
    this.effective = effective;
  }

  public FuzzyDate getIssued() {
    return issued;
  }

  public void setIssued(FuzzyDate issued) {
    this.issued = issued;
  }

  public DataList getPerformer() {
    return performer;
  }

  public void setPerformer(DataList performer) {
    this.performer = performer;
  }

  public DataType getValue() {
    return value;
  }

  public void setValue(DataType value) {
    this.value = value;
  }

  public CodeableConcept2 getDataAbsentReason() {
    return dataAbsentReason;
  }

  public void setDataAbsentReason(CodeableConcept2 dataAbsentReason) {
    this.dataAbsentReason = dataAbsentReason;
  }

  public DataList getInterpretation() {
    return interpretation;
  }

  public void setInterpretation(DataList interpretation) {
    this.interpretation = interpretation;
  }

  /**
   * Creates the list on the first call, so callers need not call setInterpretation beforehand.
   * Each later call appends, keeping duplicates in call order.
   */
  public void addInterpretation(CodeableConcept2 interpretation) {
    if (this.interpretation == null) {
      this.interpretation = new DataList();
    }
    this.interpretation.add(interpretation);
  }

  public DataList getNote() {
    return note;
  }

  public void setNote(DataList note) {
    this.note = note;
  }

  /**
   * Creates the list lazily in the same way as addInterpretation. A list set earlier through
   * setNote is appended to, not replaced.
   */
  public void addNote(Annotation2 note) {
    if (this.note == null) {
      this.note = new DataList();
    }
    this.note.add(note);
  }

  public CodeableConcept2 getBodySite() {
    return bodySite;
  }

  public void setBodySite(CodeableConcept2 bodySite) {
    this.bodySite = bodySite;
  }

  public CodeableConcept2 getMethod() {
    return method;
  }

  public void setMethod(CodeableConcept2 method) {
    this.method = method;
  }

  public Reference2 getSpecimen() {
    return specimen;
  }

  public void setSpecimen(Reference2 specimen) {
    this.specimen = specimen;
  }

  public Reference2 getDevice() {
    return device;
  }

  public void setDevice(Reference2 device) {
    this.device = device;
  }

  public DataList getReferenceRange() {
    return referenceRange;
  }

  public void setReferenceRange(DataList referenceRange) {
    this.referenceRange = referenceRange;
  }

  /**
   * Appends to the existing list or to a new one. Three calls on a fresh instance leave a list of
   * three ranges in call order.
   */
  public void addReferenceRange(ReferenceRange referenceRange) {
    if (this.referenceRange == null) {
      this.referenceRange = new DataList();
    }
    this.referenceRange.add(referenceRange);
  }

  public DataList getHasMember() {
    return hasMember;
  }

  public void setHasMember(DataList hasMember) {
    this.hasMember = hasMember;
  }

  public DataList getDerivedFrom() {
    return derivedFrom;
  }

  public void setDerivedFrom(DataList derivedFrom) {
    this.derivedFrom = derivedFrom;
  }

  public DataList getComponent() {
    return component;
  }

  public void setComponent(DataList component) {
    this.component = component;
  }
}
