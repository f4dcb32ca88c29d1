/*
 * Holds a charge invoice as a clinical entry and converts it to and from XML attributes. Each id
 * field read with a fallback uses the same default string that writeTo passes to
 * setAttributeIfChanged for that attribute, so both methods must keep matching defaults and
 * attribute names. create returns an instance already passed through initNew, while createInstance
 * and getEntity return a plain new one.
 */
package app.clinical;

public class ChargeInvoice extends AbstractClinicalEntry {


    private String unitUid = "";

    private StaffDateValue createdDate = StaffDateValue.empty();

    private StaffDateValue deletedDate = StaffDateValue.empty();

    private String businessSerialNumber = "";

    private String pcSpecialtyUid = "";

    /**
     * Starts at 0, but readFrom falls back to -1 when InvoiceCategory is missing, so a new invoice
     * and a loaded invoice that lacks the attribute hold different values.
     */
    private int invoiceCategory = 0;

    private String insuranceAccountUid = "";

    private String placeUid = "";

    /**
     * The same split as invoiceCategory applies: 0 for a new instance and -1 after reading a
     * record without Status.
     */
    private int status = 0;

    /**
     * Starts at FuzzyDate.maxValue(), but readFrom passes null as its fallback for
     * DtInvoiceAcknowledged.
     */
    private FuzzyDate acknowledgedDate = FuzzyDate.maxValue();

    private String accountUsedForPaymentUid = "";

    /**
     * 0 when new, and -1 after reading a record without InvoiceType.
     */
    private int invoiceType = 0;

    public static ChargeInvoice create() {
        ChargeInvoice chargeInvoice = new ChargeInvoice();
        // initNew is called before the instance is returned, unlike in createInstance.
        chargeInvoice.initNew();

        return chargeInvoice;
    }

    @Override
    public String getTagName() {
        return "ChargeInvoice";
    }

    @Override
    public UniqueEntity getEntity() {
        return createInstance();
    }

    /**
     * Returns unitUid and is the getter paired with setUnitUid.
     */
    public String getLocationName() {
        return unitUid;
    }

    public void setUnitUid(String unitUid) {
        this.unitUid = unitUid;
    }

    public StaffDateValue getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(StaffDateValue createdDate) {
        this.createdDate = createdDate;
    }

    public StaffDateValue getDeletedDate() {
        return deletedDate;
    }

    public void setDeletedDate(StaffDateValue deletedDate) {
        this.deletedDate = deletedDate;
    }

    public String getBusinessSerialNumber() {
        return businessSerialNumber;
    }

    public void setBusinessSerialNumber(String businessSerialNumber) {
        this.businessSerialNumber = businessSerialNumber;
    }

    public String getPcSpecialtyUid() {
        return pcSpecialtyUid;
    }

    public void setPcSpecialtyUid(String pcSpecialtyUid) {
        this.pcSpecialtyUid = pcSpecialtyUid;
    }

    public int getInvoiceCategory() {
        return invoiceCategory;
    }

    public void setInvoiceCategory(int invoiceCategory) {
        this.invoiceCategory = invoiceCategory;
    }

    public String getInsuranceAccountUid() {
        return insuranceAccountUid;
    }

    public void setInsuranceAccountUid(String insuranceAccountUid) {
        this.insuranceAccountUid = insuranceAccountUid;
    }

    public String getPlaceUid() {
        return placeUid;
    }

    public void setPlaceUid(String placeUid) {
        this.placeUid = placeUid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public FuzzyDate getAcknowledgedDate() {
        return acknowledgedDate;
    }

    public void setAcknowledgedDate(FuzzyDate acknowledgedDate) {
        this.acknowledgedDate = acknowledgedDate;
    }

    public String getAccountUsedForPaymentUid() {
        return accountUsedForPaymentUid;
    }

    public void setAccountUsedForPaymentUid(String accountUsedForPaymentUid) {
        this.accountUsedForPaymentUid = accountUsedForPaymentUid;
    }

    public int getInvoiceType() {
        return invoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        this.invoiceType = invoiceType;
    }

    @Override
    public void readFrom(XmlTag xmlTag) {
        // This fallback must match the default that writeTo gives to setAttributeIfChanged for
        // UnitUid.
        unitUid = xmlTag.getAttributeOr("UnitUid", "ffffffffffffffff");

        createdDate.load(xmlTag, "Created");

        deletedDate.load(xmlTag, "Deleted");

        businessSerialNumber = xmlTag.getAttributeOr("BusinessSerialNumber", "");

        pcSpecialtyUid = xmlTag.getAttributeOr("PcSpecialtyUid", "ffffffffffffffff");

        invoiceCategory = xmlTag.getIntAttribute("InvoiceCategory", -1);

        insuranceAccountUid = xmlTag.getAttributeOr("InsuranceAccountUsedForPaymentUid", "ffffffffffffffff");

        placeUid = xmlTag.getAttributeOr("PlaceUid", "ffffffffffffffff");

        status = xmlTag.getIntAttribute("Status", -1);

        // Uses a null fallback, unlike the maxValue this field starts with.
        acknowledgedDate = xmlTag.getDateTimeValueOr("DtInvoiceAcknowledged", (FuzzyDate) null);

        accountUsedForPaymentUid = xmlTag.getAttributeOr("AccountUsedForPaymentUid", "ffffffffffffffff");

        invoiceType = xmlTag.getIntAttribute("InvoiceType", -1);
    }

    @Override
    public void writeTo(XmlTag xmlTag, boolean forUi) {
        xmlTag.setAttributeIfChanged("UnitUid", unitUid, "ffffffffffffffff");

        createdDate.save(xmlTag, "Created");

        deletedDate.save(xmlTag, "Deleted");

        // Always written, even when empty, unlike the id fields around it.
        xmlTag.setAttribute("BusinessSerialNumber", businessSerialNumber);

        xmlTag.setAttributeIfChanged("PcSpecialtyUid", pcSpecialtyUid, "ffffffffffffffff");

        xmlTag.setIntAttribute("InvoiceCategory", invoiceCategory);

        xmlTag.setAttributeIfChanged("InsuranceAccountUsedForPaymentUid", insuranceAccountUid, "ffffffffffffffff");

        xmlTag.setAttributeIfChanged("PlaceUid", placeUid, "ffffffffffffffff");

        xmlTag.setIntAttribute("Status", status);

        // Written on every save, including whatever value readFrom left in the field.
        xmlTag.setDateTimeAttribute("DtInvoiceAcknowledged", acknowledgedDate);

        xmlTag.setAttributeIfChanged("AccountUsedForPaymentUid", accountUsedForPaymentUid, "ffffffffffffffff");

        xmlTag.setIntAttribute("InvoiceType", invoiceType);
    }

    public ChargeInvoice createInstance() {
        return new ChargeInvoice();
    }
}
