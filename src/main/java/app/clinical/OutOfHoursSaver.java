/*
 * After a successful patient save, adds the queued out-of-hours events to the patient's linked
 * case, marks the case dirty and returns the result of saving it; with no linked case it shows a
 * message and returns true.
 */
package app.clinical;

public class OutOfHoursSaver extends ResultHandler2 {

    private DataList pendingUpdates = new DataList();

    @Override
    public boolean onResult(boolean wasSuccess, Patient entity) {
        if (!wasSuccess) {
            // Nothing to update unless the preceding save succeeded
            return true;
        }
        OohCase oohCase = entity.getLinkedOrganisation();

        if (oohCase == null) {
            Messages.showInfoKey("There was no Out of Hours case to update.  If this is incorrect, you will have to add this information manually on SystmOne.");
            return true;
        }
        oohCase.setDirty(true);
        for (int i = 0; i < pendingUpdates.size(); i++) {
            oohCase.addEvent((OohCaseEvent) pendingUpdates.get(i));
        }
        return SaveEntityJob.saveEntity(oohCase);
    }

    public void addUpdate(OohCaseEvent event) {
        // This list keeps duplicates, and reset discards everything queued.
        pendingUpdates.add(event);
    }

    public DataList getPendingUpdates() {
        return pendingUpdates;
    }

    public void reset() {
        pendingUpdates = new DataList();
    }

}
