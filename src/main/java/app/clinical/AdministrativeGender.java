/*
 * Maps administrative gender codes to display labels through CodeValue. getCode returns name(), so
 * the lowercase constant names are the codes themselves, and every constant shares one system
 * string and one value set address.
 */
package app.clinical;

public enum AdministrativeGender implements CodeValue
{
    male("Male"),
    female("Female"),

    other("Other"),
    unknown("Unknown");

    private final String display;

    AdministrativeGender(final String display)
    {
        this.display = display;
    }

    @Override
    public String getValueSetUrl()
    {
        return "https://hl7.org/fhir/R4/valueset-administrative-gender.html";
    }

    @Override
    public String getDisplay()
    {
        return this.display;
    }

    @Override
    public String getCode() {
        return this.name();
    }

    @Override
    public String getSystem() {
        return "http://hl7.org/fhir/administrative-gender";
    }
}
