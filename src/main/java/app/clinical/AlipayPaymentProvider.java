package app.clinical;

/**
 * The AlipayPaymentProvider is a wrapper for the Alipay library
 * that makes payments using the Alipay app.
 */
public abstract class AlipayPaymentProvider implements PaymentProvider {

    private static final String RESULT_STATUS_KEY = "resultStatus";
    private static final String RESULT_KEY = "result";
    private static final String CODE_KEY = "code";
    private static final String MSG_KEY = "msg";
    private static final String RESPONSE_KEY = "alipay_trade_app_pay_response";

    private static final String SUCCESS_CODE = "9000";
    private static final String CANCELLED_CODE = "6001";

    /**
     * Must equal the provider id in the payment message, or PaymentManager rejects the payment.
     */
    public long getProviderId() {
        return 2L;
    }

    public String getProviderName() {
        return TranslationCalls.translate("Alipay");
    }

    public String getIconName() {
        return "alipay_icon";
    }

    public void startPayment(XmlTag paymentDetails) {
        // A missing attribute passes an empty string on to onPaymentContent.
        onPaymentContent(paymentDetails.getAttributeOr("AlipayMobilePaymentContent", ""));
    }

    public boolean isPaymentSuccessful(XmlTag paymentDetails) {
        if (paymentDetails == null) {
            return false;
        }

        String alipayPaymentContent = paymentDetails.getAttributeOr("AlipayMobilePaymentContent", "");
        // Here "successful" only means non-blank payment content is present. The payment itself
        // has not run yet.
        return !StringUtils.isBlank(alipayPaymentContent);
    }

    public boolean isEnabledFor(Organisation organisation) {
        return organisation.isPreferenceEnabled("AlipayPaymentsEnabled");
    }

    protected abstract void onPaymentContent(String content);

    protected static void handleAlipayResult(KeyValueMap response) {
        // Without a background patient the response is dropped, and no result is shown to the
        // user.
        if (PatientCache.getBackgroundPatientId() == null) {
            // No patient, so the Alipay response can't be handled
            return;
        }

        // When the payment process returns, Alipay give back a few details about the result.
        String resultStatus = (String) response.get(RESULT_STATUS_KEY);

        // There are different statuses for Alipay - but for our use case,
        // we only need to differentiate between success and failure.
        // A success requires further verification.
        // On cancel and a generic error, no verification is needed.
        int responseCode;
        // Only the success status goes to server verification. Its result is shown later by
        // AlipayVerificationCallback, not here.
        if (StringUtils.equals(resultStatus, SUCCESS_CODE, true)) {
            verifyResponse(response);
        } else {
            // Any status other than success and cancel, including unknown ones, is shown as an
            // error.
            if (StringUtils.equals(resultStatus, CANCELLED_CODE, true)) {
                responseCode = PaymentManager.RESULT_CANCELLED;
            } else {
                Log.debug("Unhandled result status " + resultStatus + " from Alipay, " +
                          "will be treated as a failure.");
                responseCode = PaymentManager.RESULT_ERROR;
            }
            PaymentManager.showPaymentResult(responseCode, "");
        }
    }

    private static void verifyResponse(KeyValueMap response) {
        // The verification request carries the background patient id checked above.
        AliPayPaymentResponse aliPayPaymentResponse = AliPayPaymentResponse.fromMap(PatientCache.getBackgroundPatientId(), response);
        ApiRequests.sendWithCallback(aliPayPaymentResponse, new AlipayVerificationCallback(aliPayPaymentResponse), "Checking " +
                                                                                                                "response " +
                                                                                                                "was from " +
                                                                                                                "alipay");
    }

}
