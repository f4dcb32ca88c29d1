package app.clinical;

/**
 * PaymentProviders offer the app different payment processors to complete payments,
 * the interface allows the app to be agnostic to the details of each payment processor.
 */
public interface PaymentProvider extends ProtocolConstants3 {

    /**
     * Gets the ID of this payment provider.
     * This must match the ID in the payment message.
     */
    long getProviderId();

    /**
     * Gets the name of the payment provider.
     */
    String getProviderName();

    /**
     * Gets the icon associated with the provider.
     */
    String getIconName();

    /**
     * Starts a payment with the given details from the server.
     */
    void startPayment(XmlTag paymentDetails);

    /**
     * Checks the payment got the expected response.
     */
    boolean isPaymentSuccessful(XmlTag paymentDetails);

    /**
     * Gets whether this payment provider is enabled for the given organisation.
     * @param organisation the organisation to check the payment provider is turned on for.
     */
    boolean isEnabledFor(Organisation organisation);
}
