package app.clinical;

/**
 * The PaymentManager is responsible for ensuring the payment process
 * is carried out and communicating results of payments to the users.
 */
public final class PaymentManager {

    /**
     * Result codes of a payment. Negative values are errors.
     */
    public static final int RESULT_SUCCESS = 0;
    /**
     * showPaymentResult treats every code other than 0 and -2 as a failure.
     */
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_CANCELLED = -2;

    /**
     * setProviders replaces the whole list. getProviders returns this same list, not a copy.
     */
    private static DataList providers = new DataList();

    public static DataList getProviders() {
        return providers;
    }

    public static void setProviders(DataList newProviders) {
        providers = newProviders;
    }

    /**
     * The first provider with a matching id wins. Returns null when none match, so callers must
     * check.
     */
    public static PaymentProvider findProvider(long providerId) {
        for (int i = 0; i < providers.size(); i++) {
            PaymentProvider provider = (PaymentProvider) providers.get(i);
            if (provider.getProviderId() == providerId) {
                return provider;
            }
        }
        return null;
    }

    /**
     * Starts the process of making the payment.
     *
     * @param price the price of the item
     * @param agreementReference the agreement referenced for the item
     * @param organisation the organisation to pay
     * @param message the payment message
     */
    public static void startPayment(Money price, String agreementReference, Organisation organisation,
                                    PaymentMessage message) {
        // A zero price is not negative and goes on to the purchase screen.
        if (price.isNegative()) {
            // Don't make a payment for a negative price.
            Log.debug("Attempting to make payment for a negative price of " + price.toSixDpString() + ". Aborting payment.");
        } else {
            PurchaseSummaryScreen.openPurchase(price, agreementReference, organisation, message);
        }
    }

    /**
     * Sends a payment message to the server and handles the results.
     * @param purchaseDetails the message to send to the server.
     * @param providerToUse which payment provider to use to make the payment
     * @param callback an optional callback that receives the response from the server
     */
    public static void sendPaymentMessage(PaymentMessage purchaseDetails, PaymentProvider providerToUse,
                                          Callback callback) {

        // On failure, the user has already been shown a generic error by reportError.
        if (!validateProvider(purchaseDetails, providerToUse)) {
            return;
        }

        ApiRequests.sendWithCallback(purchaseDetails, new PaymentResultCallback(callback, providerToUse),
                                     "Sending payment message");
    }

    /**
     * The user sees only the generic text. The detail goes only to the debug log.
     */
    public static void reportError(String debug) {
        // Show a generic message to the user.
        showGenericError();

        // Log the detail so that we can debug.
        Log.debug(debug);
    }

    public static void showGenericError() {
        Messages.showMessage("An error ocurred. Your purchase has not been completed and you have " +
            "not been charged. Please try again later.");
    }

    /**
     * A null provider is allowed only when the message provider id is 0 or less. For example,
     * message id 0 with no provider passes, message id 2 with no provider fails, and message id 1
     * with provider 2 fails.
     */
    private static boolean validateProvider(PaymentMessage message, PaymentProvider providerToUse) {
        long messageProviderId = message.getPaymentProviderId();
        if (providerToUse == null) {
            if (messageProviderId > 0) {
                reportError("Payment provider was null, but message has a payment provider ID of " + messageProviderId);
                return false;
            }
            return true;
        }

        long providerId = providerToUse.getProviderId();
        if (providerId != messageProviderId) {
            reportError("Payment provider ID mismatch. ID in message was " + messageProviderId +
                                ". Chosen payment provider was " + providerId);
            return false;
        }

        return true;
    }

    /**
     * Shows the result of a payment to the user.
     * @param responseCode result from the payment - either success or an error.
     */
    public static void showPaymentResult(int responseCode, String extraMessageInfo) {
        // With no background patient nothing is shown and the screen stack is left as it is.
        if (PatientCache.getBackgroundPatientUnchecked() == null) {
            // The app has been restarted during payment.
            Log.info("Won't show payment response because the app has been restarted during payment");
            return;
        }

        // Clear the screen stack:
        ScreenNavigator.clearStack();

        String responseMessage = "";

        if (responseCode == PaymentManager.RESULT_SUCCESS) {
            responseMessage = TranslationCalls.translate("Payment successful. The purchase may not show for a short time " +
                "until we receive payment confirmation.");
        } else if (responseCode == PaymentManager.RESULT_CANCELLED) {
            responseMessage = TranslationCalls.translate("Payment was cancelled. Your purchase has not been completed " +
                "and you have not been charged.");
        } else {
            if (responseCode == PaymentManager.RESULT_ERROR) {
                Log.debug("Payment error - responseCode = " + responseCode +
                              ", extraMessageInfo = " + extraMessageInfo);
            } else {
                Log.debug("Unexpected response code " + responseCode + ", extraMessageInfo = " + extraMessageInfo);
            }
            responseMessage = TranslationCalls.translate("Payment failed. Your purchase has not been completed and you have not been " +
                "charged. Please try again later.");
        }

        // Non-blank extra information is appended on its own line after the translated message.
        if (!StringUtils.isBlank(extraMessageInfo)) {
            responseMessage += StringUtils.LINE_BREAK + extraMessageInfo;
        }

        // The task receives the code, and only a success code triggers a patient refresh.
        Messages.showDialog(responseMessage, "px.mw.core.message_util.generic_dialog", new PaymentSuccessTask(responseCode));
    }
}
