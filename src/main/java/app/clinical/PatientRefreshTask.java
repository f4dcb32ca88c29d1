package app.clinical;

/**
 * Refreshes the patient after a successful payment.
 */
class PatientRefreshTask implements Runnable {
    
    final PaymentSuccessTask owner;
    
    PatientRefreshTask(PaymentSuccessTask task) {
        owner = task;
    }

    /**
     * Started from PaymentSuccessTask only after a successful result.
     */
    public void run() {
        PatientCache.refreshPatient();
    }
}
