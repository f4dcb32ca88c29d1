/*
 * Patient resource holding names, addresses, a birth date and a deceased date-time. JSON reading
 * fills each field through its own parser, and writing adds the two lists and both dates to the
 * base resource JSON. Validation checks names first and then addresses, returning the first
 * non-null outcome; the dates are not validated here.
 */
package app.clinical;

import java.text.ParseException;

public class FhirPatient extends Resource {

    private DataList names = new DataList();
    private FuzzyDate birthDate = null;
    private DataList addresses = new DataList();
    private FuzzyDate deceasedDateTime = null;

    protected FhirPatient() {
    }

    protected FhirPatient(String _logicalIdentifier) {
        super(_logicalIdentifier);
    }

    public static FhirPatient create() {
        return new FhirPatient();
    }

    @Override
    public JsonObject toJsonValue() {

        JsonObject json = super.toJsonValue();

        json.putConvertibleList("name", names);
        json.putConvertibleList("address", addresses);
        // The birth date and the deceased date-time are written through different helpers and read
        // back through different parsers, so change both sides together.
        storeValue("birthDate", birthDate, json);
        storeRaw("deceasedDateTime", deceasedDateTime, json);

        return json;
    }

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {

        super.fromJsonTree(json);

        // Each field is reassigned from the JSON, so values set before the call are replaced even
        // when the JSON lacks that field.
        names = HumanName.parseList(json, "name");
        addresses = Address.readLines(json, "address");
        birthDate = parseAlternate("birthDate", json);
        deceasedDateTime = parseChecked("deceasedDateTime", json);
    }

    @Override
    public ValidationOutcome defaultValue() {

        ValidationOutcome errorResponse = fromCollection(names);
        if (errorResponse != null) {
            return errorResponse;
        }

        errorResponse = fromCollection(addresses);
        if (errorResponse != null) {
            return errorResponse;
        }

        return null;
    }

    @Override
    public String getResourceTypeName() {
        return "Patient";
    }

    /**
     * Returns the list object held by this patient, so changes made by the caller show up here.
     */
    public DataList getNames() {
        return names;
    }

    public FuzzyDate getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(FuzzyDate _birthDate) {
        birthDate = _birthDate;
    }

    public DataList getAddresses() {
        return addresses;
    }

    public void addName(HumanName name) {
        names.add(name);
    }

    public void addAddress(Address address) {
        addresses.add(address);
    }

    public FuzzyDate getDeceasedDateTime() {
        return deceasedDateTime;
    }

    public void setDeceasedDateTime(FuzzyDate _deceasedDateTime) {
        deceasedDateTime = _deceasedDateTime;
    }
}
