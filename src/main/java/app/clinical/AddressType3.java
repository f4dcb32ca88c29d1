/*
 * Lists the address type codes with their display labels. getCode returns the constant name
 * itself, so renaming a constant changes the emitted code; getSystem and getValueSetUrl return
 * fixed strings.
 */
package app.clinical;

public enum AddressType3 implements CodeValue
{
    postal("Postal"),
    physical("Physical"),
    both("Postal & Physical");

    private final String display;

    private AddressType3(final String display)
    {
        this.display = display;
    }

    @Override
    public String getCode()
    {
        return this.name();
    }

    @Override
    public String getDisplay()
    {
        return this.display;
    }

    @Override
    public String getValueSetUrl()
    {
        return "https://hl7.org/fhir/R4/valueset-address-type.html";
    }

    @Override
    public String getSystem()
    {
        return "http://hl7.org/fhir/address-type";
    }
}
