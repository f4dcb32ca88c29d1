/*
 * Holds a charge definition and maps it to and from XML attributes, with an optional nested
 * ChargePrice child that supplies its price. writeTo and readFrom use the same attribute names, so
 * the two must be changed together.
 */
package app.clinical;

public class Charge extends UniqueEntity {

    private String organisationId = "";

    private String name = "";

    private String description = "";

    private StaffDateValue createdDate = StaffDateValue.empty();

    private StaffDateValue deletedDate = StaffDateValue.empty();

    private String category = "";

    private String drug = "";

    private String unit = "";

    /**
     * -1 is both the starting value and the value readFrom uses when Type is missing.
     */
    private long type = -1;

    private String priceType = "";

    private String billingUnit = "";

    private float unitRatio = -1;

    private ChargePrice chargePrice = null;

    @Override
    public void writeTo(XmlTag tag, boolean forUi) {
        // Blank strings are left out here, and readFrom turns each missing attribute back into an
        // empty string.
        tag.setAttributeIfNotBlank("organisationId", organisationId);

        tag.setAttributeIfNotBlank("Name", name);

        tag.setAttributeIfNotBlank("Description", description);

        createdDate.save(tag, "Created");

        deletedDate.save(tag, "Deleted");

        tag.setAttributeIfNotBlank("Category", category);

        tag.setAttributeIfNotBlank("Drug", drug);

        tag.setAttributeIfNotBlank("Unit", unit);

        tag.setLongAttribute("Type", type);

        tag.setAttributeIfNotBlank("PriceType", priceType);

        tag.setAttributeIfNotBlank("BillingUnit", billingUnit);

        tag.setFloatAttribute("UnitRatio", unitRatio);

        if (chargePrice != null) {
            // The price is written as its own child tag, and readFrom looks that tag up by the
            // same ChargePrice name.
            XmlTag chargePriceTag = tag.addEmptyChild("ChargePrice");
            chargePrice.writeTo(chargePriceTag, forUi);
        }
    }

    @Override
    public void readFrom(XmlTag xmlTag) {
        organisationId = xmlTag.getAttributeOr("organisationId", "");

        name = xmlTag.getAttributeOr("Name", "");

        description = xmlTag.getAttributeOr("Description", "");

        createdDate.load(xmlTag, "Created");

        deletedDate.load(xmlTag, "Deleted");

        category = xmlTag.getAttributeOr("Category", "");

        drug = xmlTag.getAttributeOr("Drug", "");

        unit = xmlTag.getAttributeOr("Unit", "");

        type = xmlTag.getLongAttributeOr("Type", -1);

        priceType = xmlTag.getAttributeOr("PriceType", "");

        billingUnit = xmlTag.getAttributeOr("BillingUnit", "");

        xmlTag.getAttributeOr("UnitRatio", "");
        unitRatio = xmlTag.getFloatAttribute("UnitRatio");


        XmlTag chargePriceTag = xmlTag.getSingleChildByName("ChargePrice");

        // Without a ChargePrice child, any existing chargePrice is kept rather than cleared.
        if (chargePriceTag != null) {
            chargePrice = new ChargePrice();

            chargePrice.readFrom(chargePriceTag);
        }
    }

    @Override
    public String getTagName() {
        return "Charge";
    }

	@Override
	public UniqueEntity getEntity() {
		return new Charge();
	}
	
	public Money getPrice() {
		// Returns null when no price record has been loaded.
		if (chargePrice == null)
		{
			return null;
		}
		return chargePrice.getPrice();
	}
}
