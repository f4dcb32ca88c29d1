package app.clinical;

/**
 * Result handler that logs any error thrown by {@link #execute} and reports a save failure for the patient.
 */
public abstract class SafeAction extends ResultHandler2 {
    @Override
    public final boolean onResult(boolean userAccept, Patient entity) {
        boolean more = false;
        try {
            more = execute(userAccept, entity);
        } catch (Throwable t) {
            DiagnosticLog.logException(t);
            Notification.reportPatientSaveFailure(entity, null);
            // After a failure the result is true whatever userAccept was.
            more = true;
        }
        return more;
    }

    /**
     * Override this to carry out the action.
     *
     * @param userAccept the flag passed to {@link #onResult}
     * @param entity     the patient
     * @return the value returned by {@link #onResult}
     */
    public abstract boolean execute(boolean userAccept, Patient entity);
}
