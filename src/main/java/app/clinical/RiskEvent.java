/*
 * Records a risk against a patient event: a category id, a subcategory id and a linked entity name
 * and id. fromEvent makes a new entry attached to the patient's current event. writeFields and
 * readFields move the four strings to and from XML. onResult passes the category and subcategory
 * ids to a reference-data linker.
 */
package app.clinical;

public class RiskEvent extends AbstractClinicalEntry implements ResultCallback
{
    private String riskCategory = "";
    private String riskEntityName = "";
    private String riskEntityId = "";
    private String riskSubcategory = "";

    public static RiskEvent fromEvent(PatientRecord patient)
    {
        RiskEvent entry = new RiskEvent();
        // initNew runs before the event is attached.
        entry.initNew();
        entry.setEvent(patient.getPatientEvent());
        return entry;
    }

    @Override
    public void writeFields(XmlTag tag, boolean includeBlankFields)
    {
        // Category and subcategory are always written. The entity name and id go through the
        // if-not-null setter.
        tag.setAttribute("RiskCategory", riskCategory);
        tag.setAttributeIfNotNull("RiskEntityName", riskEntityName);
        tag.setAttributeIfNotNull("RiskEntityId", riskEntityId);
        tag.setAttribute("RiskSubcategory", riskSubcategory);
    }

    @Override
    public void readFields(XmlTag tag)
    {
        // Category and subcategory fall back to "" when the attribute is absent. The entity name
        // and id take whatever getAttribute returns.
        riskCategory = tag.getAttributeOrDefault("RiskCategory", "");
        riskEntityName = tag.getAttribute("RiskEntityName");
        riskEntityId = tag.getAttribute("RiskEntityId");
        riskSubcategory = tag.getAttributeOrDefault("RiskSubcategory", "");
    }

    @Override
    public String getTagName()
    {
        return "RiskEvent";
    }

    @Override
    public UniqueEntity createEmpty()
    {
        return new RiskEvent();
    }

    public String getRiskCategory()
    {
        return riskCategory;
    }

    public void setRiskCategory(String value)
    {
        riskCategory = value;
    }

    public String getRiskEntityName()
    {
        return riskEntityName;
    }

    public void setRiskEntityName(String value)
    {
        riskEntityName = value;
    }

    public String getRiskEntityId()
    {
        return riskEntityId;
    }

    public void setRiskEntityId(String value)
    {
        riskEntityId = value;
    }

    public String getRiskSubcategory()
    {
        return riskSubcategory;
    }

    public void setRiskSubcategory(String value)
    {
        riskSubcategory = value;
    }
  
    @Override
    public void onResult(ReferenceDataLinker callback)
    {
        // Both ids are passed on as they are, including empty ones.
        callback.addId(riskCategory);
        callback.addId(riskSubcategory);
    }
}
