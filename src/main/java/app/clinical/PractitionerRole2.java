/*
 * Links a practitioner reference to an organization reference, together with a period, role and
 * specialty codes, locations, services and contact points. It converts this set between JSON and a
 * binary stream. The practitioner and organization are held as references only, so nothing here
 * resolves them. Every conversion runs the superclass part first, then the fields in one order
 * shared by all four methods. create gives an empty role, and fromJson gives one filled from JSON.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * A specific set of Roles/Locations/specialties/services that a practitioner
 * may perform at an organization for a period of time.
 */

public class PractitionerRole2 extends FhirResource {
  private static final int version = 1;

  private Boolean active = null;
  /**
   * A single Period2, parsed with parseSingle and written with putConvertible. In the stream it is
   * restored through readObject with a cast back to Period2.
   */
  private Period2 period = null;
  private Reference2 practitioner = null;
  private Reference2 organization = null;
  /**
   * code and specialty both hold CodeableConcept2 items. addCode and addSpecialty accept only that
   * type, while setCode and setSpecialty take any DataList.
   */
  private DataList code = null;
  private DataList specialty = null;
  private DataList location = null;
  private DataList healthcareService = null;
  private DataList telecom = null;

  public static PractitionerRole2 create() {
    return new PractitionerRole2();
  }

  /**
   * Parse failures from fromJsonTree propagate as ParseException or InvalidResourceException, so
   * no half-filled role is returned.
   */
  public static PractitionerRole2 fromJson(JsonObject json) throws ParseException, InvalidResourceException {
    PractitionerRole2 role = new PractitionerRole2();
    role.fromJsonTree(json);
    return role;
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    super.fromJsonTree(json);
    active = json.getBoolean("active");
    period = FhirBase.parseSingle(json, "period", Period2.class);
    practitioner = FhirBase.parseSingle(json, "practitioner", Reference2.class);
    organization = FhirBase.parseSingle(json, "organization", Reference2.class);
    code = FhirBase.parseList(json, "code", CodeableConcept2.class);
    specialty = FhirBase.parseList(json, "specialty", CodeableConcept2.class);
    location = FhirBase.parseList(json, "location", Reference2.class);
    healthcareService = FhirBase.parseList(json, "healthcareService", Reference2.class);
    telecom = FhirBase.parseList(json, "telecom", ContactPoint.class);
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();
    // The JSON keys written here match the keys fromJsonTree reads, one to one.
    json.putBooleanObj("active", active);
    json.putConvertible("period", period);
    json.putConvertible("practitioner", practitioner);
    json.putConvertible("organization", organization);
    json.putConvertibleList("code", code);
    json.putConvertibleList("specialty", specialty);
    json.putConvertibleList("location", location);
    json.putConvertibleList("healthcareService", healthcareService);
    json.putConvertibleList("telecom", telecom);
    return json;
  }

  @Override
  public void readFields(DataInput input) throws IOException {
    super.readFields(input);
    // Consumes the version int written by writeFields, so that the optional boolean read next
    // lines up.
    input.readInt();
    active = readOptionalBoolean(input);
    // These casts rely on writeFields storing period, practitioner and organization in this same
    // order. Swapping the last two would throw no exception, since both are Reference2, but it
    // would silently exchange the practitioner and the organization.
    period = (Period2) readObject(input);
    practitioner = (Reference2) readObject(input);
    organization = (Reference2) readObject(input);
    code = readObjectList(input);
    specialty = readObjectList(input);
    location = readObjectList(input);
    healthcareService = readObjectList(input);
    telecom = readObjectList(input);
  }

  @Override
  public void writeFields(DataOutput output) throws IOException {
    super.writeFields(output);
    // The version goes right after the superclass fields, the position where readFields expects
    // it.
    output.writeInt(version);
    writeOptionalBoolean(output, active);
    writeObject(output, period);
    writeObject(output, practitioner);
    writeObject(output, organization);
    writeObjectList(output, code);
    writeObjectList(output, specialty);
    writeObjectList(output, location);
    writeObjectList(output, healthcareService);
    writeObjectList(output, telecom);
  }

  @Override
  public String getResourceTypeName() {
    return "PractitionerRole";
  }

  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  public Period2 getPeriod() {
    return period;
  }

  public void setPeriod(Period2 period) {
    this.period = period;
  }

  public Reference2 getPractitioner() {
    return practitioner;
  }

  public void setPractitioner(Reference2 practitioner) {
    this.practitioner = practitioner;
  }

  public Reference2 getOrganization() {
    return organization;
  }

  public void setOrganization(Reference2 organization) {
    this.organization = organization;
  }

  public DataList getCode() {
    return code;
  }

  public void setCode(DataList code) {
    this.code = code;
  }

  /**
   * Creates the list on the first call and appends on every call, in call order with duplicates
   * kept. The other add methods in this class follow the same pattern.
   */
  public void addCode(CodeableConcept2 codeItem) {
    if (code == null) {
      code = new DataList();
    }
    code.add(codeItem);
  }

  public DataList getSpecialty() {
    return specialty;
  }

  public void setSpecialty(DataList specialty) {
    this.specialty = specialty;
  }

  public void addSpecialty(CodeableConcept2 specialtyItem) {
    if (specialty == null) {
      specialty = new DataList();
    }
    specialty.add(specialtyItem);
  }

  public DataList getLocation() {
    return location;
  }

  public void setLocation(DataList location) {
    this.location = location;
  }

  public void addLocation(Reference2 locationItem) {
    if (location == null) {
      location = new DataList();
    }
    location.add(locationItem);
  }

  public DataList getHealthcareService() {
    return healthcareService;
  }

  public void setHealthcareService(DataList healthcareService) {
    this.healthcareService = healthcareService;
  }

  public void addHealthcareService(Reference2 healthcareServiceItem) {
    if (healthcareService == null) {
      healthcareService = new DataList();
    }
    healthcareService.add(healthcareServiceItem);
  }

  public DataList getTelecom() {
    return telecom;
  }

  public void setTelecom(DataList telecom) {
    this.telecom = telecom;
  }

  public void addTelecom(ContactPoint telecomItem) {
    if (telecom == null) {
      telecom = new DataList();
    }
    telecom.add(telecomItem);
  }
}
