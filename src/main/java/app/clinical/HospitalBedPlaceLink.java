package app.clinical;

import java.util.HashMap;

/**
 * Links a hospital bed to the location it stands in.
 */
public class HospitalBedPlaceLink extends ItemFilterBase
{
    private String hospitalBedUid = "";
    private String locationUniqueId = "";

    /**
     * The unique id of the location the bed is linked to, or "" when it has no link.
     */
    public static String findLocationUniqueId(String hospitalBedUid)
    {
        HashMap criteria = new HashMap();
        criteria.put("HospitalBedUid", hospitalBedUid);
        DataList links = EntityDatabase.getInstance().queryEntities(86, criteria);
        if (links == null || links.isEmpty())
            return "";
        return ((HospitalBedPlaceLink) links.get(0)).locationUniqueId;
    }

    @Override
    public int getEntityType()
    {
        return 86;
    }

    @Override
    protected void writeFields(XmlTag tag, boolean forDatabase)
    {
        tag.setAttribute("HospitalBedUid", hospitalBedUid);
        tag.setAttribute("LocationUniqueId", locationUniqueId);
    }

    @Override
    protected void readFields(XmlTag tag)
    {
        hospitalBedUid = tag.getAttributeOr("HospitalBedUid", "");
        locationUniqueId = tag.getAttributeOr("LocationUniqueId", "");
    }

    @Override
    public String getTagName()
    {
        return "HospitalBedPlaceLink";
    }

    @Override
    public int getOrder()
    {
        // After the beds (208) the links refer to.
        return 210;
    }

    @Override
    public boolean isFilterActive()
    {
        return PatientListFactory.isObsEnabledForPatients();
    }
}
