package app.clinical;

/**
 * An item that can be paid for.
 */
public interface PayableItem {

    /**
     * Answers the name of the item.
     */
    String getName();

    /**
     * Answers the price of the item.
     */
    long getPrice();

    /**
     * Answers the discount value of the item.
     */
    long getDiscount();

    /**
     * Answers whether or not this payment can be refunded.
     */
    boolean isRefundable();

    /**
     * Answers the fee for the item.
     */
    long getFee();

    /**
     * Answers the limit for the item.
     */
    long getLimit();

    /**
     * Answers whether the request is recurring.
     */
    boolean isRecurring();

    /**
     * Answers whether the purchase is cancelable.
     */
    boolean isCancelable();

    /**
     * Answers the account date if provided.
     */
    FuzzyDate getAccount();

    /**
     * Answers the patient that owns the purchase.
     */
    Patient getOwner();

    /**
     * Answers a note for the purchase if one was provided.
     */
    String getNote();

    /**
     * Answers an optional catalog code for the purchase.
     */
    String getCode();

}
