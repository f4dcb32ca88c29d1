package app.clinical;

/**
 * A prescription with its issues, which are written as child tags of this tag.
 */
public final class Prescription extends UniqueEntity implements DatedItem2
{
  public static final String PRESCRIPTION_TAG = "Prescription";

  /** The dateTime that the prescription was issued. */
  private FuzzyDate dateTime = FuzzyDate.minValue();

  /** The unique id of the organisation that this relates to. */
  private String orgUniqueId = "";

  /** The ETP unique id of this prescription. */
  private String etpUuid = "";

  /** The name of the pharmacy the prescription was sent to if any. */
  private String pharmacyName = "";

  /** The address of the pharmacy the prescription was sent to if any. */
  private String pharmacyAddress = "";

  /** The issues on this prescription. */
  private DataList issues = new DataList();

  /** The organisation of the prescription, if already known. */
  private Organisation organisation = null;

  /** The dateTime the prescription was authorised. */
  private FuzzyDate dateAuthorised = FuzzyDate.maxValue();

  @Override
  public void writeRecord(XmlTag tag, boolean forSaving)
  {
    tag.setDateTimeAttribute("Dt", dateTime);
    tag.setAttribute("OrgUniqueId", orgUniqueId);
    tag.setAttribute("EtpUuid", etpUuid);
    tag.setAttribute("PharmacyName", pharmacyName);
    tag.setAttribute("PharmacyAddress", pharmacyAddress);
    tag.setDateTimeAttribute("DtAuthorised", dateAuthorised);

    // Issues are written in list order, each with the same forSaving flag.
    for (int i = 0; i < issues.size(); i++)
    {
      PrescriptionIssue issue = (PrescriptionIssue)issues.get(i);
      tag.addChild(issue.toRecord(forSaving));
    }
  }

  @Override
  public void fromData(XmlTag rec)
  {
    dateTime = rec.getDateTimeValueOr("Dt", FuzzyDate.minValue());
    orgUniqueId = rec.getAttributeOr("OrgUniqueId", "");
    etpUuid = rec.getAttributeOr("EtpUuid", "");
    pharmacyName = rec.getAttributeOr("PharmacyName", "");
    pharmacyAddress = rec.getAttributeOr("PharmacyAddress", "");
    // A missing DtAuthorised reads as minValue, while a new instance starts at maxValue.
    dateAuthorised = rec.getDateTimeValueOr("DtAuthorised", FuzzyDate.minValue());

    // Issues are appended to the current list, not to a cleared one. A fresh instance from copy
    // starts empty.
    DataList issueList = rec.getChildrenByName(PrescriptionIssue.ISSUE_TAG);
    for (int i = 0; i < issueList.size(); i++)
    {
      final XmlTag elementTag = (XmlTag)issueList.get(i);
      PrescriptionIssue issue = new PrescriptionIssue();
      issue.readData(elementTag);
      issues.add(issue);
    }
  }

  @Override
  public String getTagName()
  {
    return PRESCRIPTION_TAG;
  }

  public Prescription newPrescription()
  {
    return new Prescription();
  }

  @Override
  public FuzzyDate getDtEvent()
  {
    return dateTime;
  }

  public void setDateTime(FuzzyDate dateTime)
  {
    this.dateTime = dateTime;
  }

  public String getOrgUniqueId()
  {
    return orgUniqueId;
  }

  public void setOrgUniqueId(String orgUniqueId)
  {
    this.orgUniqueId = orgUniqueId;
  }

  public String getEtpUuid()
  {
    return etpUuid;
  }

  public void setEtpUuid(String etpUuid)
  {
    this.etpUuid = etpUuid;
  }

  public String getPharmacyName()
  {
    return pharmacyName;
  }

  public void setPharmacyName(String pharmacyName)
  {
    this.pharmacyName = pharmacyName;
  }

  public String getPharmacyAddress()
  {
    return pharmacyAddress;
  }

  public void setPharmacyAddress(String pharmacyAddress)
  {
    this.pharmacyAddress = pharmacyAddress;
  }

  public DataList getIssues()
  {
    return issues;
  }

  public void setIssues(DataList issues)
  {
    this.issues = issues;
  }

  public FuzzyDate getDateAuthorised()
  {
    return dateAuthorised;
  }

  public void setDateAuthorised(FuzzyDate dateAuthorised)
  {
    this.dateAuthorised = dateAuthorised;
  }

  /**
   * The default "" counts as having no ETP id.
   */
  public boolean hasEtpUuid()
  {
    return !StringUtils.isNullOrEmpty(etpUuid);
  }

  public void setOrganisation(Organisation organisation)
  {
    this.organisation = organisation;
  }

  /** The organisation the prescription was issued by, as setOrganisation. */
  public void setPatient(Organisation organisation)
  {
    setOrganisation(organisation);
  }

  /** The organisation the prescription was issued by, as getOrganisation. */
  public Organisation getPatient()
  {
    return getOrganisation();
  }

  /** The unique id of the issuing organisation. */
  public String getLocationName()
  {
    return orgUniqueId;
  }

  public Organisation getOrganisation()
  {
    // Uses the organisation set by setOrganisation if any. Otherwise it looks one up by
    // orgUniqueId on every call, without storing it.
    return(organisation != null) ? organisation : PatientCache.getBackgroundPatient().getOrganisation(orgUniqueId);
  }

  @Override
  public UniqueEntity copy()
  {
    return newPrescription();
  }
}
