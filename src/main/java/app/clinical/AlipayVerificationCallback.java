package app.clinical;

final class AlipayVerificationCallback implements Callback {

    final AliPayPaymentResponse response;

    AlipayVerificationCallback(AliPayPaymentResponse aliPayPaymentResponse) {
        response = aliPayPaymentResponse;
    }

    void handleVerification(ServerCallResult scr) {
        // On success from the server, we're happy with the Alipay result.
        // Failure means we don't trust the response from Alipay and call it an error.
        int responseCode = scr.isSuccess() ? (response.requiresPayment() ? PaymentManager.RESULT_SUCCESS : PaymentManager.RESULT_SUCCESS) :
                           PaymentManager.RESULT_ERROR;
        // The outcome is shown with no extra text, whether the server accepted or rejected the
        // Alipay result.
        PaymentManager.showPaymentResult(responseCode, "");
    }

    /**
     * Throws ClassCastException if the result is not a ServerCallResult.
     */
    public void accept(Object verificationResult) {
        handleVerification((ServerCallResult) verificationResult);
    }

}
