/*
 * Filters sessions on up to three string criteria (specialty, clinician and type), where a null
 * criterion matches anything. matches requires all three criteria to hold, isSet reports whether
 * any criterion is present, and copy returns a new filter with the same three values.
 */
package app.clinical;

public class SpecialtyFilter implements SourceObject
{
    private String specialtyId = null;
    private String clinicianId = null;
    private String type = null;


    public SpecialtyFilter copy()
    {
        SpecialtyFilter f = new SpecialtyFilter();
        f.setSpecialtyId(specialtyId);
        f.setClinicianId(clinicianId);
        f.setType(type);
        return f;
    }

    public boolean isSet()
    {
        return (specialtyId != null) || (clinicianId != null) || (type != null);
    }

    public void clear()
    {
        specialtyId = null;
        clinicianId = null;
        type = null;
    }

    /**
     * With specialtyId "A" and the other criteria null, a session in specialty "A" matches for any
     * clinician and type, while one in "B" does not. A session with a null staff member throws
     * NullPointerException.
     */
    public boolean matches(Session4 session)
    {
        String s = session.getSpecialtyId();
        String c = session.getStaffMember().getStaffId();
        String t = session.getType();

        return (matchesSpecialty(s)) &&
                (matchesClinician(c)) &&
                (matchesType(t));
    }

    /**
     * Uses case-sensitive equals; a null id matches only when the criterion is null.
     */
    public boolean matchesSpecialty(String id)
    {
        return (specialtyId == null) || (specialtyId.equals(id));
    }

    public boolean matchesClinician(String id)
    {
        return (clinicianId == null) || (clinicianId.equals(id));
    }

    public boolean matchesType(String t)
    {
        return (type == null) || (type.equals(t));
    }

    public String getSpecialtyId()
    {
        return specialtyId;
    }

    public void setSpecialtyId(String specialtyId)
    {
        this.specialtyId = specialtyId;
    }

    public String getClinicianId()
    {
        return clinicianId;
    }

    public void setClinicianId(String clinicianId)
    {
        this.clinicianId = clinicianId;
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }
}
