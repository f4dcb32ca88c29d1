/*
 * Holds a hospital bed's name, type reference id and deleted date, stored as XML attributes under
 * the HospitalBed tag. isNewRecord reports true while the deleted date is still ahead of now.
 * onResult adds the bed's type id to a ReferenceDataLinker.
 */
package app.clinical;

/**
 * A hospital bed
 */
public class HospitalBed extends ItemFilterBase implements ResultCallback
{
    /**
     * Stays null until readFields reads a deleted date.
     */
    private FuzzyDate deleted = null;
    private String hospitalBedName = "";
    private String hospitalBedPcTypeUid = "";

    @Override
    public String getEntityDisplayName()
    {
        return "Hospital Bed";
    }

    @Override
    public boolean isNewRecord()
    {
        FuzzyDate currentDate = FuzzyDate.now();
        // True only while now is before the deleted date; once that date passes, the bed stops
        // counting as new.
        return currentDate.isBefore(this.deleted);
    }

    @Override
    public boolean isSynced()
    {
        return false;
    }

    @Override
    public int getEntityType()
    {
        return 81;
    }

    @Override
    protected void writeFields(XmlTag tag, boolean forDatabase)
    {
        // All three fields are written as they are. readFields reads the deleted date back raw.
        tag.setDateTimeAttribute("deleted", deleted);
        tag.setAttribute("HospitalBedName", hospitalBedName);
        tag.setAttribute("HospitalBedPcTypeUid", hospitalBedPcTypeUid);
    }

    @Override
    protected void readFields(XmlTag tag)
    {
        // The name and type id are read with getAttribute, not an OrEmpty reader, so their ""
        // defaults are replaced by whatever that call returns.
        deleted = tag.getDateTimeRaw("deleted");
        hospitalBedName = tag.getAttribute("HospitalBedName");
        hospitalBedPcTypeUid = tag.getAttribute("HospitalBedPcTypeUid");
    }

    @Override
    public String getTagName()
    {
        return "HospitalBed";
    }

    @Override
    public UniqueEntity getEntity()
    {
        return new HospitalBed();
    }

    public String getName()
    {
        return hospitalBedName;
    }

    @Override
    public boolean isStorable()
    {
        return false;
    }

    @Override
    public void onResult(ReferenceDataLinker linker)
    {
        // Only the type id is added; the bed's name and deleted date are not.
        linker.addId(hospitalBedPcTypeUid);
    }

    @Override
    public int getOrder()
    {
        return 208;
    }

    @Override
    public boolean isFilterActive()
    {
        return PatientListFactory.isObsEnabledForPatients();
    }

}
