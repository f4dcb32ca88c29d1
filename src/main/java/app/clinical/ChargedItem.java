/*
 * Holds one charged line as a clinical entry: the charge, invoice, place and diagnosis it refers
 * to, the quantity, the price per item and the total, plus event, creation and deletion dates.
 * readFrom and writeTo mirror each other attribute by attribute, so a new field needs both. No
 * method here derives totalAmount from quantity and pricePerItem, and each is stored as given.
 */
package app.clinical;

public class ChargedItem extends AbstractClinicalEntry implements ProtocolConstants3 {

    private String unitUid = "";

    private String chargeUid = "";

    private String textualCharge = "";

    /**
     * -1 both at the start and when readFrom finds no Quantity.
     */
    private long quantity = -1;

    /**
     * Money amounts in this class start at a six-decimal zero and fall back to it on read, unlike
     * the two-decimal zero used by ChargePrice.
     */
    private Money pricePerItem = Money.zeroSixDp();

    /**
     * Unlike createdDate and deletedDate, this starts from StaffDateValue.forCurrentUser() rather
     * than empty.
     */
    private StaffDateValue eventDate = StaffDateValue.forCurrentUser();

    private StaffDateValue createdDate = StaffDateValue.empty();

    private StaffDateValue deletedDate = StaffDateValue.empty();

    private String chargeInvoiceUid = "";

    private String refundForChargedItemUid = "";

    /**
     * 0 for a new item, but readFrom falls back to -1 when PatientStatus is missing.
     */
    private int patientStatus = 0;

    private String placeUid = "";

    private Money totalAmount = Money.zeroSixDp();

    private String diagnosisUid = "";

    private String chargedItemReinvoicedUid = "";

    private String pcPriceTypeUid = "";

    private String chargeDiscountUid = "";


    public static ChargedItem create() {
        ChargedItem chargeItem = new ChargedItem();
        // Returns an instance after initNew has run, a step that getEntity and createInstance
        // skip.
        chargeItem.initNew();
        return chargeItem;
    }

    @Override
    public String getTagName() {
        return "ChargedItem";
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

    public String getChargeUid() {
        return chargeUid;
    }

    public void setChargeUid(String chargeUid) {
        this.chargeUid = chargeUid;
    }

    public String getTextualCharge() {
        return textualCharge;
    }

    public void setTextualCharge(String textualCharge) {
        this.textualCharge = textualCharge;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public Money getPricePerItem() {
        return pricePerItem;
    }

    public void setPricePerItem(Money pricePerItem) {
        this.pricePerItem = pricePerItem;
    }

    public StaffDateValue getEventDate() {
        return eventDate;
    }

    public void setEventDate(StaffDateValue eventDate) {
        this.eventDate = eventDate;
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

    public String getChargeInvoiceUid() {
        return chargeInvoiceUid;
    }

    public void setChargeInvoiceUid(String chargeInvoiceUid) {
        this.chargeInvoiceUid = chargeInvoiceUid;
    }

    public String getRefundForChargedItemUid() {
        return refundForChargedItemUid;
    }

    public void setRefundForChargedItemUid(String refundForChargedItemUid) {
        this.refundForChargedItemUid = refundForChargedItemUid;
    }

    public int getPatientStatus() {
        return patientStatus;
    }

    public void setPatientStatus(int patientStatus) {
        this.patientStatus = patientStatus;
    }

    public String getPlaceUid() {
        return placeUid;
    }

    public void setPlaceUid(String placeUid) {
        this.placeUid = placeUid;
    }

    public Money getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(Money totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getDiagnosisUid() {
        return diagnosisUid;
    }

    public void setDiagnosisUid(String diagnosisUid) {
        this.diagnosisUid = diagnosisUid;
    }

    public String getChargedItemReinvoicedUid() {
        return chargedItemReinvoicedUid;
    }

    public void setChargedItemReinvoicedUid(String chargedItemReinvoicedUid) {
        this.chargedItemReinvoicedUid = chargedItemReinvoicedUid;
    }

    public String getPcPriceTypeUid() {
        return pcPriceTypeUid;
    }

    public void setPcPriceTypeUid(String pcPriceTypeUid) {
        this.pcPriceTypeUid = pcPriceTypeUid;
    }

    public String getChargeDiscountUid() {
        return chargeDiscountUid;
    }

    public void setChargeDiscountUid(String chargeDiscountUid) {
        this.chargeDiscountUid = chargeDiscountUid;
    }

    @Override
    public void readFrom(XmlTag xmlTag) {
        // Each id fallback here must equal the default that writeTo passes to
        // setAttributeIfChanged for the same attribute, so that both methods treat an unset id the
        // same way.
        unitUid = xmlTag.getAttributeOr("UnitUid", "ffffffffffffffff");

        chargeUid = xmlTag.getAttributeOr("ChargeUid", "ffffffffffffffff");

        textualCharge = xmlTag.getAttributeOr("TextualCharge", "");

        quantity = xmlTag.getLongAttributeOr("Quantity", -1);

        pricePerItem = xmlTag.getDecimalAttributeOr("PricePerItem", Money.zeroSixDp());

        // Loads into the existing StaffDateValue object under the name Event, which pairs with
        // save under the same name in writeTo.
        eventDate.load(xmlTag, "Event");

        createdDate.load(xmlTag, "Created");

        deletedDate.load(xmlTag, "Deleted");

        chargeInvoiceUid = xmlTag.getAttributeOr("ChargeInvoiceUid", "ffffffffffffffff");

        refundForChargedItemUid = xmlTag.getAttributeOr("RefundForChargedItemUid", "ffffffffffffffff");

        patientStatus = xmlTag.getIntAttribute("PatientStatus", -1);

        placeUid = xmlTag.getAttributeOr("PlaceUid", "ffffffffffffffff");

        totalAmount = xmlTag.getDecimalAttributeOr("TotalAmount", Money.zeroSixDp());

        diagnosisUid = xmlTag.getAttributeOr("DiagnosisUid", "ffffffffffffffff");

        chargedItemReinvoicedUid = xmlTag.getAttributeOr("ChargedItemReinvoicedUid", "ffffffffffffffff");

        pcPriceTypeUid = xmlTag.getAttributeOr("PcPriceTypeUid", "ffffffffffffffff");

        chargeDiscountUid = xmlTag.getAttributeOr("ChargeDiscountUid", "ffffffffffffffff");
    }

    @Override
    public void writeTo(XmlTag xmlTag, boolean forUi) {
        xmlTag.setAttributeIfChanged("UnitUid", unitUid, "ffffffffffffffff");

        xmlTag.setAttributeIfChanged("ChargeUid", chargeUid, "ffffffffffffffff");

        // TextualCharge is always written, even when empty, while readFrom turns a missing one
        // into an empty string.
        xmlTag.setAttribute("TextualCharge", textualCharge);

        // Written as -1 when no quantity has been set.
        xmlTag.setLongAttribute("Quantity", quantity);

        xmlTag.setDecimalAttribute("PricePerItem", pricePerItem);

        eventDate.save(xmlTag, "Event");

        createdDate.save(xmlTag, "Created");

        deletedDate.save(xmlTag, "Deleted");

        xmlTag.setAttributeIfChanged("ChargeInvoiceUid", chargeInvoiceUid, "ffffffffffffffff");

        xmlTag.setAttributeIfChanged("RefundForChargedItemUid", refundForChargedItemUid, "ffffffffffffffff");

        // Written even when it holds its 0 or -1 default.
        xmlTag.setIntAttribute("PatientStatus", patientStatus);

        xmlTag.setAttributeIfChanged("PlaceUid", placeUid, "ffffffffffffffff");

        xmlTag.setDecimalAttribute("TotalAmount", totalAmount);

        xmlTag.setAttributeIfChanged("DiagnosisUid", diagnosisUid, "ffffffffffffffff");

        xmlTag.setAttributeIfChanged("ChargedItemReinvoicedUid", chargedItemReinvoicedUid, "ffffffffffffffff");

        xmlTag.setAttributeIfChanged("PcPriceTypeUid", pcPriceTypeUid, "ffffffffffffffff");

        xmlTag.setAttributeIfChanged("ChargeDiscountUid", chargeDiscountUid, "ffffffffffffffff");
    }

    /**
     * A plain instance that does not go through initNew; getEntity uses it.
     */
    public ChargedItem createInstance() {
        return new ChargedItem();
    }
}
