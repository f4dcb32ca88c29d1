/*
 * Wraps a template component, its owning patient and a billing code as something that can be paid
 * for. The name and price come from the component, and the code is the billing code. The discount
 * and fee are always 0, and the refundable, recurring and cancelable flags are always false. Only
 * the account date and note can change after construction, and both start as null.
 */
package app.clinical;

/**
 * A basic PayableItem.
 */
public class BasicPayableItem implements PayableItem {
    private TemplateComponent payableComponent = null;
    private Patient patient = null;
    private String catalogCode = null;
    private FuzzyDate accountDate = null;
    private String notes = null;

    /**
     * None of the arguments is checked, so a null component makes getName and getPrice throw.
     */
    public BasicPayableItem(TemplateComponent itemToPay, Patient owner, String billingCode) {
        payableComponent = itemToPay;
        patient = owner;
        catalogCode = billingCode;
    }

    public String getName() {
        return payableComponent.getTemplateCode();
    }

    public long getPrice() {
        return payableComponent.getSequenceNumber();
    }

    public long getDiscount() {
        return 0L;
    }

    public boolean isRefundable() {
        return false;
    }

    public long getFee() {
        return 0L;
    }

    public long getLimit() {
        return ClinicalEvent.NO_SEVERITY;
    }

    public boolean isRecurring() {
        return false;
    }

    public boolean isCancelable() {
        return false;
    }

    public FuzzyDate getAccount() {
        return accountDate;
    }

    public void setAccount(FuzzyDate accountDate) {
        this.accountDate = accountDate;
    }

    public String getNote() {
        return notes;
    }

    public void setNote(String notes) {
        this.notes = notes;
    }

    public Patient getOwner() {
        return patient;
    }

    public String getCode() {
        return catalogCode;
    }
}
