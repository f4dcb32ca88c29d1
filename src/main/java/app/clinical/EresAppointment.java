/*
 * Makes appointments tagged with the eRS appointment profile URL. create() builds a plain instance
 * and sets that tag on it before returning it.
 */
package app.clinical;

/**
 *  The eRS-Appointment-1 profile of the appointment
 */
public class EresAppointment extends Stu3Appointment {

    //====================== Constants ===================
    public static final String PROFILE_URL =
            "https://fhir.nhs.uk/STU3/StructureDefinition/eRS-Appointment-1";

    //================= Constructors =====================

    public static EresAppointment create() {
        EresAppointment appointment = new EresAppointment();
        appointment.setTagName(PROFILE_URL);
        return appointment;
    }


}
