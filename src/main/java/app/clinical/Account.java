/*
 * Holds one account's fields and converts them to and from attributes of an Account XML tag,
 * giving defaults for any attribute that is missing. Derived checks read the stored text and
 * dates: whether the account has ended, has a non-zero balance or uses currency type 1. Lists of
 * accounts are ordered by organisation and then ended date through AccountSortKeys.
 */
package app.clinical;

public class Account extends UniqueEntity
{
  private String patientGroupUid = "";
  private String org = "";
  private String membershipUid = "";
  private long currencyType = -1L;
  private String chargeUid = "";
  /**
   * These start as empty values rather than null, so the getters and derived checks can call
   * methods on them before readFrom runs.
   */
  private StaffDateValue createdByInfo = StaffDateValue.empty();
  private FuzzyDate ended = FuzzyDate.empty();
  private boolean allowNegativeBalance = false;

  private String accountProviderUid = "";

  private String accountDesc = "";
  private String balanceDesc = "";
  private int status = -1;
  private String prunitGroupUid = "";

  /**
   * Attribute names, including the lower-case "status", must match readFrom exactly or the values
   * are lost on the next read.
   */
  @Override
  public void writeRecord(XmlTag tag, boolean undeleting)
  {
    tag.setAttribute("PatientGroupUid", this.patientGroupUid);
    tag.setAttribute("Org", this.org);
    tag.setAttribute("MembershipUid", this.membershipUid);
    tag.setLongAttribute("CurrencyType", this.currencyType);
    tag.setAttribute("ChargeUid", this.chargeUid);
    this.createdByInfo.saveFields(tag, "CreatedBy", "CreatedAt");
    tag.setDateTimeAttribute("Ended", this.ended);
    tag.setYesIfTrue("AllowNegativeBalance", this.allowNegativeBalance);
    tag.setAttribute("AccountProviderUid", this.accountProviderUid);
    tag.setAttribute("AccountDesc", this.accountDesc);
    tag.setAttribute("BalanceDesc", this.balanceDesc);
    tag.setIntAttribute("status", this.status);
    tag.setAttribute("PrunitGroupUid", this.prunitGroupUid);
  }

  /**
   * Missing text attributes read as empty and a missing currency type as -1; a missing status
   * reads as 1, not the field's starting -1.
   */
  @Override
  public void readFrom(XmlTag tag)
  {
    this.patientGroupUid = tag.getAttributeOr("PatientGroupUid", "");
    this.org = tag.getAttributeOr("Org", "");
    this.membershipUid = tag.getAttributeOr("MembershipUid", "");
    this.currencyType = tag.getLongAttributeOr("CurrencyType", -1L);
    this.chargeUid = tag.getAttributeOr("ChargeUid", "");
    this.createdByInfo.loadFields(tag, "CreatedBy", "CreatedAt");
    this.ended = tag.getDateTimeValueOrDefault("Ended");
    this.allowNegativeBalance = tag.getFlagAttribute("AllowNegativeBalance");
    this.accountProviderUid = tag.getAttributeOr("AccountProviderUid", "");
    this.accountDesc = tag.getAttributeOr("AccountDesc", "");
    this.balanceDesc = tag.getAttributeOr("BalanceDesc", "");
    this.status = tag.getIntAttribute("status", 1);
    this.prunitGroupUid = tag.getAttributeOr("PrunitGroupUid", "");
  }

  @Override
  public String getTagName()
  {
    return "Account";
  }

  @Override
  public UniqueEntity newInstance()
  {
    return new Account();
  }

  public String getMembershipUid() {
    return this.membershipUid;
  }

  public FuzzyDate getEnded() {
    return this.ended;
  }

  public String getAccountDesc() {
    return this.accountDesc;
  }

  public String getBalanceDesc() {
    return this.balanceDesc;
  }

  public int getStatus() {
    return this.status;
  }

  public long getCurrencyType() {
    return this.currencyType;
  }

  public String getPatientGroupUid() {
    return this.patientGroupUid;
  }

  /**
   * Empty unless the ended date is valid, in which case it is the short day-month text.
   */
  public String getEndedDateText() {
    String text = "";

    if (this.ended.isValid()) {
      text = this.ended.toDayMonthShort();
    }

    return text;
  }

  public boolean hasEnded() {
    return !this.ended.isEmpty();
  }

  /**
   * Compares the stored code with 1; an account read without a currency type holds -1 and so is
   * not default.
   */
  public boolean isDefaultCurrency() {
    return this.currencyType == 1L;
  }

  /**
   * Active means the status is a code AccountStatus knows; the status itself is not compared to
   * any fixed value here.
   */
  public boolean isActive() {
    return AccountStatus.isKnownCode(this.status);
  }

  /**
   * Gives the created-by date as day-month text, or empty as toDayMonthOrEmpty decides.
   */
  public String getCreatedByName() {
    FuzzyDate date = this.createdByInfo.getDate();

    return date.toDayMonthOrEmpty();
  }

  public String getOrg() {
    return this.org;
  }

  public String getChargeUid() {
    return this.chargeUid;
  }

  public StaffDateValue getCreatedByInfo() {
    return this.createdByInfo;
  }

  public boolean isAllowNegativeBalance() {
    return this.allowNegativeBalance;
  }

  public String getAccountProviderUid() {
    return this.accountProviderUid;
  }

  /**
   * SORTER is assigned this same instance, so both give the same order.
   */
  public static final FieldComparator SORT_BY_ORG = new AccountSortKeys();

  /** The order accounts are listed in: by organisation. */
  public static final FieldComparator SORTER = SORT_BY_ORG;

  /** The unique id of the organisation holding the account. */
  public String getOrganisationId() {
    return this.org;
  }

  public String getMembershipTemplateId() {
    return this.membershipUid;
  }

  /** The account's name as shown to the patient. */
  public String getName() {
    return this.accountDesc;
  }

  /** A closed account is one that has ended. */
  public boolean isClosed() {
    return hasEnded();
  }

  /**
   * True when the balance text holds a non-zero amount: "12.50" or "-3.00" has a balance,
   * "0.00" or an empty text has none.
   */
  public boolean hasBalance() {
    // Any digit 1 to 9 anywhere counts, with signs and points skipped, so "0.05" finds the 5 and
    // returns true while "0.00" scans to the end and returns false.
    for (int i = 0; i < this.balanceDesc.length(); i++) {
      char c = this.balanceDesc.charAt(i);
      if (c >= '1' && c <= '9') {
        return true;
      }
    }
    return false;
  }
}
