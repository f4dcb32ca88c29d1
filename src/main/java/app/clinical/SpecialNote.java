/*
 * Represents a special note on a patient record: its text, a numeric type naming it a special
 * note, safe haven or frequent caller, the sending and receiving organisations, and an optional
 * expiry. The summary and detail builders also fill the weighting fields as a side effect.
 * getShortSummaryWeightings therefore returns null until getSummaryLines has run, and
 * getExtraSummaryWeightings returns null until getDetailLines has run. Each weighting entry pairs
 * with the line group built alongside it. The note is hidden in offline mode.
 */
package app.clinical;

public class SpecialNote extends UniqueEntity implements SummaryProvider
{
  public static final String TAG_NAME = "SpecialNote";
  /**
   * The values of the type attribute that typeNameOf recognises. Any other value has no name.
   */
  private static final short TYPE_SPECIAL_NOTE = 0;
  private static final short TYPE_SAFE_HAVEN = 1;
  private static final short TYPE_FREQUENT_CALLER = 2;
  private String noteText = null;
  private long type = -1;
  private FuzzyDate dtEvent = null;
  private String senderOrg = null;
  private String recipientOrg = null;
  /**
   * Starts empty, but readFields can set it to null. Every use goes through isBlank, which accepts
   * both.
   */
  private String expiryReason = "";
  private FuzzyDate dtExpiry = null;
  /**
   * Rebuilt by each getDetailLines call, with one entry per detail group in the same order.
   */
  private DataList extraWeightings = null;
  /**
   * Rebuilt by each getSummaryLines call.
   */
  private String summaryWeighting = null;
  

  public SpecialNote()
  {
  }

  @Override
  public DataList getSummaryLines(Patient patient)
  {
    DataList ret = new DataList();
    ret.add(getTypeName());
    
    // The weighting is "%2" for the type line alone, and becomes "%2;%1" when the expiry line is
    // added.
    this.summaryWeighting = "%2";
    
    if (isExpired())
    {
      // getTypeName can return null for an unknown type, so the first line may be null.
      ret.add("Expired " + this.dtExpiry);
      this.summaryWeighting += ";%1";
    }
    
    return ret;
  }

  @Override
  public String getShortSummaryWeightings()
  {
    return this.summaryWeighting;
  }

  @Override
  public DataList getDetailLines(Patient patient)
  {
    DataList ret = new DataList();
    
    this.extraWeightings = new DataList();
    
    // Details tab Date Stamp Line.
    DataList dslLines = new DataList();
    dslLines.add("Provided by " + getSenderName(patient));
    dslLines.add("Added by " + this.getRecipientName(patient));
    ret.add(dslLines);
    // One weighting entry per group: "%1;%1" covers the two lines of the date stamp group, and
    // each later group gets "%1".
    extraWeightings.add("%1;%1");
    
    // Details tab content lines.
    DataList detailLines = new DataList();
    detailLines.add(this.noteText);
    ret.add(detailLines);
    extraWeightings.add("%1");
    
    // The expiry reason group, and its weighting, appear only when a reason is present. The
    // weighting list length therefore varies between two and three.
    if (!StringUtils.isBlank(this.expiryReason))
    {
      DataList reasonString = new DataList();
      reasonString.add("Expiry Reason: " + this.expiryReason);
      ret.add(reasonString);
      extraWeightings.add("%1");
    }
    
    return ret;
  }

  @Override
  public DataList getExtraSummaryWeightings()
  {
    return extraWeightings;
  }

  @Override
  public Event getEvent()
  {
    return null;
  }

  @Override
  public FuzzyDate getDtEvent()
  {
    return this.dtEvent;
  }

  @Override
  public FuzzyDate getDtEventCreation()
  {
    return this.dtEvent;
  }

  @Override
  public short getIcon()
  {
    return 31;
  }

  @Override
  public String getTypeDescription()
  {
    return "Special Note";
  }

  @Override
  public void writeFields(XmlTag tag, boolean includeTime)
  {
    tag.setTextContent(this.noteText);
    tag.setLongAttribute("Type", this.type);
    tag.setDateTimeAttribute("DtEvent", this.dtEvent);
    tag.setAttributeIfNotNull("SenderOrg", this.senderOrg);
    tag.setAttributeIfNotNull("RecipientOrg", this.recipientOrg);
    tag.setAttributeIfNotBlank("ExpiryReason", this.expiryReason);
    tag.setDateTimeIfNotNull("DtExpiry", this.dtExpiry);
  }

  @Override
  public void readFields(XmlTag tag)
  {
    // type is read as a plain long with no default. A value outside the three constants makes
    // getTypeName log an error and return null.
    this.noteText = tag.getValueAsString();
    this.type = tag.getLongAttribute("Type");
    this.dtEvent = tag.getDateTimeRaw("DtEvent");
    this.senderOrg = tag.getAttribute("SenderOrg");
    this.recipientOrg = tag.getAttribute("RecipientOrg");
    this.expiryReason = tag.getAttribute("ExpiryReason");
    this.dtExpiry = tag.getDateTimeRaw("DtExpiry");
  }

  @Override
  public String getTagName()
  {
    return TAG_NAME;
  }

  @Override
  public UniqueEntity createEmpty()
  {
    return new SpecialNote();
  }
  
  public String getRecipientName(Patient patient)
  {
    if (StringUtils.isBlank(this.recipientOrg))
    {
      return "Unknown";
    }
    else
    {
      return patient.getOrganisationName(this.recipientOrg);
    }
  }

  public String getSenderName(Patient patient)
  {
    if (StringUtils.isBlank(this.senderOrg))
    {
      return "Unknown";
    }
    else
    {
      return patient.getOrganisationName(this.senderOrg);
    }
  }

  public boolean isExpired()
  {
    // Any real expiry date counts as expired, even one in the future. Only a null or special date
    // means active.
    return !FuzzyDate.isNullOrSpecial(this.dtExpiry);
  }

  /** A note is inactive once it has an expiry date (see isExpired). */
  public boolean isInactive()
  {
    return isExpired();
  }

  public String getTypeName()
  {
    return typeNameOf(type);
  }

  public static String typeNameOf(long locType)
  {
    if (locType == TYPE_SAFE_HAVEN)
    {
      return "Safe Haven";
    }
    else if (locType == TYPE_SPECIAL_NOTE)
    {
      return "Special Note";
    }    
    else if (locType == TYPE_FREQUENT_CALLER)
    {
      return "Frequent Caller";
    }
    else
    {
      // The unknown type is logged, and null is returned instead of a name.
      DiagnosticLog.logErrorMessage("Unexpected special notes type: [" + locType + "]");
      return null;
    }
  }

  @Override
  public boolean getShouldBeDisplayed()
  {
    return !Session2.isOfflineMode();
  }

  public String getNoteText()
  {
    return noteText;
  }

  public void setNoteText(String noteText)
  {
    this.noteText = noteText;
  }

  public long getType()
  {
    return type;
  }

  public void setType(long type)
  {
    this.type = type;
  }

  public String getSenderOrg()
  {
    return senderOrg;
  }

  public void setSenderOrg(String senderOrg)
  {
    this.senderOrg = senderOrg;
  }

  public String getRecipientOrg()
  {
    return recipientOrg;
  }

  public void setRecipientOrg(String recipientOrg)
  {
    this.recipientOrg = recipientOrg;
  }

  public String getExpiryReason()
  {
    return expiryReason;
  }

  public void setExpiryReason(String expiryReason)
  {
    this.expiryReason = expiryReason;
  }

  public FuzzyDate getDtExpiry()
  {
    return dtExpiry;
  }

  public void setDtExpiry(FuzzyDate dtExpiry)
  {
    this.dtExpiry = dtExpiry;
  }
}
