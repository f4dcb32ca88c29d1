/*
 * Enumerates FHIR address types; each constant's code and display are its own name, and the code
 * system and value-set URIs are fixed.
 */
package app.clinical;

public enum AddressType implements CodeValue {

    postal,
    physical,
    both;

    @Override
    public String getCode() {
        return name();
    }

    @Override
    public String getDisplay() {
        return name();
    }

    @Override
    public String getSystem() {
        return "http://hl7.org/fhir/address-type";
    }

    @Override
    public String getValueSetUrl() {
        return "https://hl7.org/fhir/R4/valueset-address-type.html";
    }

}
