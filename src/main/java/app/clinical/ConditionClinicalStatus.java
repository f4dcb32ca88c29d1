/*
 * Enumerates condition clinical status codes with display labels for CodeValue. Each code is
 * stored from the first constructor argument instead of taken from name(), though every constant
 * here passes its own name. getSystem gives the code system identifier, which is distinct from the
 * value set address.
 */
package app.clinical;

public enum ConditionClinicalStatus implements CodeValue
{
    active("active", "Active"),
    recurrence("recurrence", "Recurrence"),
    relapse("relapse", "Relapse"),
    inactive("inactive", "Inactive"),
    remission("remission", "Remission"),
    resolved("resolved", "Resolved");

    private final String display;
    private final String code;

    ConditionClinicalStatus(String code, String display)
    {
        this.code = code;
        this.display = display;
    }

    @Override
    public String getValueSetUrl()
    {
        return "https://www.hl7.org/fhir/R4/valueset-condition-clinical.html";
    }

    @Override
    public String getCode()
    {
        return this.code;
    }

    @Override
    public String getDisplay()
    {
        return this.display;
    }

    @Override
    public String getSystem()
    {
        return "http://terminology.hl7.org/CodeSystem/condition-clinical";
    }
}
