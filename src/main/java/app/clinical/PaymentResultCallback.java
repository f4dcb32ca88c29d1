package app.clinical;

/**
 * A callback helper for payment result handling.
 */
final class PaymentResultCallback implements Callback {

    final Callback callback;
    final PaymentProvider provider;

    PaymentResultCallback(Callback passedCallback, PaymentProvider paymentProvider) {
        callback = passedCallback;
        provider = paymentProvider;
    }

    void handleResult(ServerCallResult scr) {
        // Throws ClassCastException if the payload is not a PaymentMessage. A null payload is
        // handled below.
        PaymentMessage resultAsMessage = (PaymentMessage) scr.getPayload();

        // The caller's callback runs first, even when the payload is null or the payment then
        // fails.
        if (callback != null) {
            callback.accept(resultAsMessage);
        }

        // A missing message, or one that needs no payment, is shown as a generic error.
        if (resultAsMessage == null || !resultAsMessage.requiresPayment()) {
            PaymentManager.showGenericError();
        } else {
            // Get the details of the payment from the payment
            // message to send to the payment processor:
            if (provider == null) {
                // With no provider, a message that needs payment is treated as a completed
                // purchase without any processor.
                ScreenNavigator.clearStack();
                Messages.showSuccessMessage("Purchase successful");
                Log.info("No payment provider so payment is complete.");
                return;
            }

            XmlTag paymentDetails = resultAsMessage.getPaymentDetails();
            // Check the payment details first, if they are absent then the payment can't continue:
            if (!provider.isPaymentSuccessful(paymentDetails)) {
                PaymentManager.showGenericError();
            } else {
                provider.startPayment(paymentDetails);
            }
        }
    }

    public void accept(Object object) {
        handleResult((ServerCallResult) object);
    }

}
