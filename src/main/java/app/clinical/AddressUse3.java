/*
 * Enumerates address use codes paired with display labels for CodeValue. getCode returns name(),
 * so each lowercase constant name is exactly the code emitted, while labels such as the temporary
 * one differ from their codes.
 */
package app.clinical;

public enum AddressUse3 implements CodeValue
{
    home("Home"),
    work("Work"),
    temp("Temporary"),
    old("Old / Incorrect"),
    billing("Billing");

    private final String display;

    private AddressUse3(final String display)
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
        return "https://hl7.org/fhir/R4/valueset-address-use.html";
    }

    @Override
    public String getSystem()
    {
        return "http://hl7.org/fhir/address-use";
    }
}
