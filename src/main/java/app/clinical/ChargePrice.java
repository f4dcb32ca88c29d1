/*
 * Holds one price entry for a charge, with its creation, deletion, effective and end dates, and
 * maps it to and from XML.
 */
package app.clinical;

public class ChargePrice extends UniqueEntity {

    private String organisationId = "";

    private StaffDateValue createdDate = StaffDateValue.empty();

    private StaffDateValue deletedDate = StaffDateValue.empty();

    private FuzzyDate effectiveDate = FuzzyDate.maxValue();

    /**
     * Null until readFrom runs. A record without Price reads as Money.zeroTwoDp(), so getPrice on
     * a loaded entry returns that value.
     */
    private Money price = null;

    private String providerUid = "";

    private StaffDateValue endedDate = StaffDateValue.empty();

    @Override
    public void writeTo(XmlTag tag, boolean forUi) {
        tag.setAttributeIfNotBlank("organisationId", organisationId);

        createdDate.save(tag, "Created");

        deletedDate.save(tag, "Deleted");

        tag.setDateTimeAttribute("EffectiveDate", effectiveDate);

        tag.setDecimalAttribute("Price", price);

        tag.setAttributeIfNotBlank("ProviderUid", providerUid);

        endedDate.save(tag, "EndedDate");
    }

    @Override
    public void readFrom(XmlTag xmlTag) {
        organisationId = xmlTag.getAttributeOr("organisationId", "");

        createdDate.load(xmlTag, "Created");

        deletedDate.load(xmlTag, "Deleted");

        // Read raw with no fallback, which replaces the maxValue the field starts with.
        effectiveDate = xmlTag.getDateTimeRaw("EffectiveDate");

        price = xmlTag.getDecimalAttributeOr("Price", Money.zeroTwoDp());

        providerUid = xmlTag.getAttributeOr("ProviderUid", "");

        endedDate.load(xmlTag, "EndedDate");
    }

    @Override
    public String getTagName() {
        return "ChargePrice";
    }

    @Override
    public UniqueEntity getEntity() {
        return new ChargePrice();
    }

    public Money getPrice() {
        return price;
    }
}
