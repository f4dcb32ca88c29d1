/*
 * Holds the settings of one pricing scheme, among them a percentage, a fixed price, start and end
 * dates, a duration and offset, and the ids of its charge, membership, account and report, and
 * saves and loads them as XML attributes. writeRecord and fromData use the same attribute names in
 * the same order, and each missing attribute reads back as the field's initial value. The created
 * and deleted stamps are each stored as two attributes (CreatedBy and CreatedAt, DeletedBy and
 * DeletedAt), and isActive looks only at the deleted stamp.
 */
package app.clinical;

public final class PricingScheme extends UniqueEntity
{
  private String org = "";
  private String chargeUid = "";
  /** Name of the scheme */
  private String name = "";
  private Percentage percentage = Percentage.buildPattern();
  private Money fixedPrice = Money.zeroTwoDp();
  private StaffDateValue createdBy = StaffDateValue.empty();
  private StaffDateValue deletedBy = StaffDateValue.empty();
  /** The membership id */
  private String membershipUid = "";
  /** The charge category */
  private String chargeCategoryUid = "";
  /**
   * The long fields use -1 when unset, both at construction and when fromData finds no attribute.
   */
  private long duration = -1;
  private long startOffset = -1;
  /** The start date */
  private FuzzyDate startDate = FuzzyDate.defaultStart();
  /** The end date */
  private FuzzyDate endDate = FuzzyDate.defaultEnd();
  private String accountUid = "";
  private String chargeCategoryOwnerUid = "";
  private String reportUid = "";
  private long type = -1;
  private long coveredQuantity = -1;

  @Override
  public void writeRecord(XmlTag tag, boolean forSaving)
  {
    tag.setAttribute("Org", org);
    tag.setAttribute("ChargeUid", chargeUid);
    tag.setAttribute("Name", name);
    tag.setAmountAttribute("Percentage", percentage);
    tag.setDecimalAttribute("FixedPrice", fixedPrice);
    createdBy.saveFields(tag, "CreatedBy", "CreatedAt");
    deletedBy.saveFields(tag, "DeletedBy", "DeletedAt");
    tag.setAttribute("MembershipUid", membershipUid);
    tag.setAttribute("ChargeCategoryUid", chargeCategoryUid);
    tag.setLongAttribute("Duration", duration);
    tag.setLongAttribute("StartOffset", startOffset);
    tag.setDateTimeAttribute("Start", startDate);
    tag.setDateTimeAttribute("End", endDate);
    tag.setAttribute("AccountUid", accountUid);
    tag.setAttribute("ChargeCategoryOwnerUid", chargeCategoryOwnerUid);
    tag.setAttribute("ReportUid", reportUid);
    tag.setLongAttribute("Type", type);
    tag.setLongAttribute("CoveredQuantity", coveredQuantity);
  }

  @Override
  public void fromData(XmlTag rec)
  {
    org = rec.getAttributeOr("Org", "");
    chargeUid = rec.getAttributeOr("ChargeUid", "");
    name = rec.getAttributeOr("Name", "");
    percentage = rec.getAmountAttributeOr("Percentage", Percentage.buildPattern());
    fixedPrice = rec.getDecimalAttributeOr("FixedPrice", Money.zeroTwoDp());
    // The stamps are filled in place on the existing objects by loadFields, while every other
    // field is replaced by a new value.
    createdBy.loadFields(rec, "CreatedBy", "CreatedAt");
    deletedBy.loadFields(rec, "DeletedBy", "DeletedAt");
    membershipUid = rec.getAttributeOr("MembershipUid", "");
    chargeCategoryUid = rec.getAttributeOr("ChargeCategoryUid", "");
    duration = rec.getLongAttributeOr("Duration", -1);
    startOffset = rec.getLongAttributeOr("StartOffset", -1);
    startDate = rec.getDateTimeValueOr("Start", FuzzyDate.defaultStart());
    endDate = rec.getDateTimeValueOr("End", FuzzyDate.defaultEnd());
    accountUid = rec.getAttributeOr("AccountUid", "");
    chargeCategoryOwnerUid = rec.getAttributeOr("ChargeCategoryOwnerUid", "");
    reportUid = rec.getAttributeOr("ReportUid", "");
    type = rec.getLongAttributeOr("Type", -1);
    coveredQuantity = rec.getLongAttributeOr("CoveredQuantity", -1);
  }

  @Override
  public String getTagName()
  {
    return "PricingScheme";
  }

  @Override
  public UniqueEntity copy()
  {
    // Returns a new instance with default field values rather than one holding this scheme's
    // values.
    return new PricingScheme();
  }

  public String getName()
  {
    return name;
  }

  public Money getFixedPrice()
  {
    return fixedPrice;
  }

  public FuzzyDate getEndDate()
  {
    return endDate;
  }

  public String getAccountUid()
  {
    return accountUid;
  }

  /** As getAccountUid. */
  public String getAccountId()
  {
    return getAccountUid();
  }

  /** The membership template id, as getMembershipUid. */
  public String getMembershipTemplateId()
  {
    return getMembershipUid();
  }

  public String getMembershipUid()
  {
    return membershipUid;
  }

  public Percentage getPercentage()
  {
    return percentage;
  }

  public FuzzyDate getStartDate()
  {
    return startDate;
  }

  public long getType()
  {
    return type;
  }

  public long getDuration()
  {
    return duration;
  }

  public long getStartOffset()
  {
    return startOffset;
  }

  public long getCoveredQuantity()
  {
    return coveredQuantity;
  }

  /** A scheme is active until it is deleted. */
  public boolean isActive()
  {
    // A deleted stamp with a date makes the scheme inactive; the start and end dates play no part.
    return !deletedBy.hasDate();
  }
}
