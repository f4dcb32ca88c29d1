/*
 * Calls onPatientUpdated on each registered PatientCache listener, in list order, passing the
 * current patient as read at each call.
 */
package app.clinical;

final class NotifyListenersRunnable implements Runnable {
    @Override
    public void run() {
        for (int i = 0; i < PatientCache.listeners.size(); i++) {
            PatientUpdateListener listener = (PatientUpdateListener) PatientCache.listeners.get(i);
            listener.onPatientUpdated(PatientCache.currentPatient);
        }
    }
}
