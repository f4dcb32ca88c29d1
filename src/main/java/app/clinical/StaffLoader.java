/*
 * Background producer that returns the staff with the SeesPatients access, loaded before the
 * record-outcome screen opens.
 */
package app.clinical;

final class StaffLoader implements Producer {
    public DataList loadStaff() {
        return StaffRole.findStaffWithAccess("SeesPatients");
    }

    @Override
    public Object produce() {
        return loadStaff();
    }
}
