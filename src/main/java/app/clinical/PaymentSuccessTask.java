package app.clinical;

/**
 * Called by the payment manager when the result of the payment
 * is known.
 */
final class PaymentSuccessTask implements Runnable {
    
    final int resultCode;
    
    PaymentSuccessTask(int paymentResult) {
        resultCode = paymentResult;
    }

    public void run() {
        // Only success refreshes the patient. Cancelled and failed results do nothing.
        if (resultCode == PaymentManager.RESULT_SUCCESS) {
            BackgroundTasks.runWithCallbacks(new PatientRefreshTask(this), null, "Patient refresh after payment success");
        }
    }
    
}
