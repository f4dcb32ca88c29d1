/*
 * Holder for data carried between booking steps: the patient plus an optional slot, visit, staff
 * member and date-time, all starting as null. BookAppointmentStep books from the slot when one is
 * set, and otherwise uses the staff member and date-time when they are present.
 */
package app.clinical;

public class BookingState {

    private Patient patient = null;

    public Patient getPatient() {
        return patient;
    }
    public void setPatient(Patient patient) {
        this.patient = patient;
    }

    private SessionSlot slot = null;
    public SessionSlot getSlot() {
        return slot;
    }
    public void setSlot(SessionSlot slot) {
        this.slot = slot;
    }

    private Session4 visit = null;
    public Session4 getVisit() {
        return visit;
    }
    public void setVisit(Session4 visit) {
        this.visit = visit;
    }

    private StaffRole staffMember = null;
    public StaffRole getStaffMember() {
        return staffMember;
    }
    public void setStaffMember(StaffRole staffMember) {
        this.staffMember = staffMember;
    }

    private FuzzyDate dateTime = null;
    public FuzzyDate getDateTime() {
        return dateTime;
    }
    public void setDateTime(FuzzyDate dateTime) {
        this.dateTime = dateTime;
    }
}
