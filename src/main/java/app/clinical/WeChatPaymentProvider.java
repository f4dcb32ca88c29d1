package app.clinical;

/**
 * The WeChatPaymentProvider is a wrapper for the WeChat Pay SDK
 * that makes payments using the WeChat app.
 **/
public abstract class WeChatPaymentProvider implements PaymentProvider {

    /**
     * Overwritten on every startPayment, even when WeChat turns out to be missing. It keeps the
     * value from the last payment attempt.
     */
    public static String wechatAppId = "";

    /**
     * Must equal the provider id in the payment message.
     */
    public long getProviderId() {
        return 1L;
    }

    public String getProviderName() {
        return TranslationCalls.translate("WeChat Pay");
    }

    public String getIconName() {
        return "wechatpay_icon";
    }

    public abstract void launchWeChat(String appId, String partnerId, String prepayId, String sign,
                         String nonceStr, String timestamp, String signature);

    public abstract boolean isWeChatInstalled();

    public boolean isPaymentSuccessful(XmlTag paymentDetails) {
        if (paymentDetails == null) {
            return false;
        }

        // A missing Success flag counts as not successful.
        return paymentDetails.getFlagAttributeOr("Success", false);
    }

    public void startPayment(XmlTag paymentDetails) {
        // Store the app id.
        wechatAppId = paymentDetails.getAttributeOrEmpty("WeChatAppId");

        // Show an error if the WeChat app is not installed.
        if (!isWeChatInstalled()) {
            // Stops before launching, but the app id has already been stored.
            Messages.showMessage("Unable to find WeChat app on this device.");
            return;
        }

        // The details to pass back to WeChat for payment verification:
        String partnerId = paymentDetails.getAttributeOrEmpty("WeChatPartnerId");
        String prepayId = paymentDetails.getAttributeOrEmpty("WeChatPrepayId");
        // The "Sign" field is the same fixed value for every request:
        String sign = "Sign=WXPay";
        String nonceStr = paymentDetails.getAttributeOrEmpty("WeChatNonceStr");
        // Missing attributes become empty strings and are passed to launchWeChat unchanged.
        String timestamp = paymentDetails.getAttributeOrEmpty("Timestamp");
        String signature = paymentDetails.getAttributeOrEmpty("Signature");

        launchWeChat(wechatAppId, partnerId, prepayId, sign, nonceStr, timestamp, signature);
    }

    public boolean isEnabledFor(Organisation organisation) {
        return organisation.isPreferenceEnabled("WechatPaymentsEnabled");
    }
}
