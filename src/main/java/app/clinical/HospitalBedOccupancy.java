package app.clinical;

import java.util.HashMap;

/**
 * A patient's stay in a hospital bed during an admission, from its start until it ends (an
 * occupancy with no end date is still active).
 */
public class HospitalBedOccupancy extends ItemFilterBase
{
    private String patientUid = "";
    private String hospitalAdmissionUid = "";
    private String hospitalBedUid = "";
    private FuzzyDate dtStart = null;
    private FuzzyDate dtEnd = null;

    /**
     * The patient's active occupancy for the admission, or null when none is stored.
     */
    public static HospitalBedOccupancy findActive(String patientUid, String hospitalAdmissionUid)
    {
        HashMap criteria = new HashMap();
        criteria.put("PatientUid", patientUid);
        criteria.put("HospitalAdmissionUid", hospitalAdmissionUid);
        DataList occupancies = EntityDatabase.getInstance().queryEntities(80, criteria);
        if (occupancies == null)
            return null;
        FuzzyDate now = FuzzyDate.now();
        for (int i = 0; i < occupancies.size(); i++)
        {
            HospitalBedOccupancy occupancy = (HospitalBedOccupancy) occupancies.get(i);
            if (occupancy.isActiveAt(now))
                return occupancy;
        }
        return null;
    }

    private boolean isActiveAt(FuzzyDate date)
    {
        return FuzzyDate.isNullOrSpecial(dtEnd) || dtEnd.isAfter(date);
    }

    public String getHospitalBedUid()
    {
        return hospitalBedUid;
    }

    /** The bed occupied, or null when it is not in the store. */
    public HospitalBed getBed()
    {
        return (HospitalBed) EntityDatabase.getInstance().findEntity(81, hospitalBedUid);
    }

    @Override
    public int getEntityType()
    {
        return 80;
    }

    @Override
    protected void writeFields(XmlTag tag, boolean forDatabase)
    {
        tag.setAttribute("PatientUid", patientUid);
        tag.setAttribute("HospitalAdmissionUid", hospitalAdmissionUid);
        tag.setAttribute("HospitalBedUid", hospitalBedUid);
        tag.setDateTimeAttribute("DtStart", dtStart);
        tag.setDateTimeAttribute("DtEnd", dtEnd);
    }

    @Override
    protected void readFields(XmlTag tag)
    {
        patientUid = tag.getAttributeOr("PatientUid", "");
        hospitalAdmissionUid = tag.getAttributeOr("HospitalAdmissionUid", "");
        hospitalBedUid = tag.getAttributeOr("HospitalBedUid", "");
        dtStart = tag.getDateTimeRaw("DtStart");
        dtEnd = tag.getDateTimeRaw("DtEnd");
    }

    @Override
    public String getTagName()
    {
        return "HospitalBedOccupancy";
    }

    @Override
    public int getOrder()
    {
        // After the beds (208) the occupancies refer to.
        return 209;
    }

    @Override
    public boolean isFilterActive()
    {
        return PatientListFactory.isObsEnabledForPatients();
    }
}
