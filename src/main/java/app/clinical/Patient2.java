/*
 * Holds a patient's demographics, contact points, addresses, contacts, practitioners and managing
 * organization. It converts them to and from JSON and a binary stream in one fixed field order,
 * after the superclass part. Helper getters derive display values: getPrimaryName leaves the
 * choice among names to HumanName2.pickOfficial. getAddressText and getGenderCode turn a missing
 * address or gender into an empty string instead of null. The add methods create their list on
 * first use.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * Patient resource: demographics, contact details, contacts and care
 * providers.
 */

public class Patient2 extends FhirResource {
  private static final int version = 1;

  private Boolean active = null;
  private DataList name = null;
  private DataList telecom = null;
  private AdministrativeGender gender = null;
  private FuzzyDate birthDate = null;
  /**
   * Either a BooleanType or a DateTimeType, per the list that fromJsonTree gives to parseChoice.
   * readFields restores whatever type the stream holds.
   */
  private DataType deceased = null;
  private DataList address = null;
  private DataList contact = null;
  private DataList generalPractitioner = null;
  private Reference2 managingOrganization = null;

  public static Patient2 create() {
    return new Patient2();
  }

  /**
   * Passes the name list to pickOfficial as it stands, null included, and returns that method's
   * choice.
   */
  public HumanName2 getPrimaryName() {
    return HumanName2.pickOfficial(name);
  }

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    super.fromJsonTree(json);
    active = json.getBoolean("active");
    name = FhirBase.parseList(json, "name", HumanName2.class);
    telecom = FhirBase.parseList(json, "telecom", ContactPoint.class);
    // Gender is read with getEnum and written back through putSerialized. In the stream it uses
    // the optional-enum helpers instead.
    gender = (AdministrativeGender) json.getEnum("gender", AdministrativeGender.class);
    // birthDate is read as a FHIR date and written back with putDateOnly as a date-only value.
    birthDate = json.parseDate("birthDate");
    // Limits deceased to a boolean flag or a date-time. A new type list is built on each call to
    // fromJsonTree.
    deceased = DataType.parseChoice(json, "deceased", DataType.listOf(BooleanType.class,
        DateTimeType.class));
    address = FhirBase.parseList(json, "address", Address2.class);
    contact = FhirBase.parseList(json, "contact", PatientContact.class);
    generalPractitioner = FhirBase.parseList(json, "generalPractitioner", Reference2.class);
    managingOrganization = FhirBase.parseSingle(json, "managingOrganization",
        Reference2.class);
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();
    json.putBooleanObj("active", active);
    json.putConvertibleList("name", name);
    json.putConvertibleList("telecom", telecom);
    json.putSerialized("gender", gender);
    json.putDateOnly("birthDate", birthDate);
    DataType.writeChoice(json, "deceased", deceased);
    json.putConvertibleList("address", address);
    json.putConvertibleList("contact", contact);
    json.putConvertibleList("generalPractitioner", generalPractitioner);
    json.putConvertible("managingOrganization", managingOrganization);
    return json;
  }

  @Override
  public void readFields(DataInput input) throws IOException {
    super.readFields(input);
    // Consumes the version int so that the next read starts at active. The reads that follow must
    // keep the writeFields order.
    input.readInt();
    active = readOptionalBoolean(input);
    name = readObjectList(input);
    telecom = readObjectList(input);
    gender = (AdministrativeGender) readOptionalEnum(input, AdministrativeGender.class);
    // The binary form of birthDate uses the readDataType and writeDataType pair, separate from its
    // date-only JSON form.
    birthDate = readDataType(input);
    deceased = (DataType) readObject(input);
    address = readObjectList(input);
    contact = readObjectList(input);
    generalPractitioner = readObjectList(input);
    managingOrganization = (Reference2) readObject(input);
  }

  @Override
  public void writeFields(DataOutput output) throws IOException {
    super.writeFields(output);
    output.writeInt(version);
    writeOptionalBoolean(output, active);
    writeObjectList(output, name);
    writeObjectList(output, telecom);
    writeOptionalEnum(output, gender);
    writeDataType(output, birthDate);
    writeObject(output, deceased);
    writeObjectList(output, address);
    writeObjectList(output, contact);
    writeObjectList(output, generalPractitioner);
    writeObject(output, managingOrganization);
  }

  @Override
  public String getResourceTypeName() {
    return "Patient";
  }

  /**
   * Formats one address via formatOneLine. When the address list is null, or getSingle yields
   * null, it returns "" so callers can use the result without a null check.
   */
  public String getAddressText() {
    DataList addresses = getAddress();
    Address2 address = addresses != null ? (Address2) addresses.getSingle() : null;
    if (address != null) {
      return address.formatOneLine();
    }
    return "";
  }

  /**
   * Returns the gender's code, or "" when gender is unset, so the result is never null.
   */
  public String getGenderCode() {
    AdministrativeGender gender = getGender();
    if (gender != null) {
      return gender.getCode();
    }
    return "";
  }

  public Boolean getActive() {
    return active;
  }

  public void setActive(Boolean active) {
    this.active = active;
  }

  public DataList getName() {
    return name;
  }

  public void setName(DataList name) {
    this.name = name;
  }

  /**
   * The first call creates the list; later calls append, keeping duplicates in call order.
   */
  public void addName(HumanName2 nameItem) {
    if (name == null) {
      name = new DataList();
    }
    name.add(nameItem);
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

  public AdministrativeGender getGender() {
    return gender;
  }

  public void setGender(AdministrativeGender gender) {
    this.gender = gender;
  }

  public FuzzyDate getBirthDate() {
    return birthDate;
  }

  public void setBirthDate(FuzzyDate birthDate) {
    this.birthDate = birthDate;
  }

  public DataType getDeceased() {
    return deceased;
  }

  public void setDeceased(DataType deceased) {
    this.deceased = deceased;
  }

  public DataList getAddress() {
    return address;
  }

  public void setAddress(DataList address) {
    this.address = address;
  }

  public void addAddress(Address2 addressItem) {
    if (address == null) {
      address = new DataList();
    }
    address.add(addressItem);
  }

  public DataList getContact() {
    return contact;
  }

  public void setContact(DataList contact) {
    this.contact = contact;
  }

  public void addContact(PatientContact contactItem) {
    if (contact == null) {
      contact = new DataList();
    }
    contact.add(contactItem);
  }

  public DataList getGeneralPractitioner() {
    return generalPractitioner;
  }

  public void setGeneralPractitioner(DataList generalPractitioner) {
    this.generalPractitioner = generalPractitioner;
  }

  public void addGeneralPractitioner(Reference2 generalPractitionerItem) {
    if (generalPractitioner == null) {
      generalPractitioner = new DataList();
    }
    generalPractitioner.add(generalPractitionerItem);
  }

  public Reference2 getManagingOrganization() {
    return managingOrganization;
  }

  public void setManagingOrganization(Reference2 managingOrganization) {
    this.managingOrganization = managingOrganization;
  }
}
