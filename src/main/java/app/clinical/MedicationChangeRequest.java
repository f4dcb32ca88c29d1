/*
 * Holds one medication change request as an outcome code, a reference to the medication (a drug or
 * a repeat template) and the id of the PrescriptionRequestHeader it belongs to, and saves and
 * loads them as XML attributes. The two-argument constructor builds a new waiting request from a
 * PrescriptionRequestWrapper, and fromData restores one from a tag using the same attribute names
 * writeRecord writes. getMedication resolves the stored ids against a MedicationBundle, and the
 * outcome code drives isWaiting, getOutcomeText and PrescriptionRequestHeader.hasWaitingRequest.
 */
package app.clinical;

/** A request to change or issue a medication, belonging to a prescription request header. */
public class MedicationChangeRequest extends AbstractClinicalEntry implements ProtocolConstants2
{
  public static final String MEDICATION_CHANGE_REQUEST_TAG = "MedicationChangeRequest";

  private static String REQ_OUTCOME_KEY = "ReqOutcome";

  private static String DRUG_TEMPLATE_ID_KEY = "DrugTemplId";

  private static String DRUG_ID_KEY = "DrugId";

  /**
   * Outcome code: -1 until set, 0 while waiting, and 1, 3, 4 and 5 for the states getOutcomeText
   * names; setOutcome takes an int and widens it.
   */
  private long outcome = -1;

  /**
   * The constructor fills whichever of drugId and drugTemplateId matches isRepeat and sets the
   * other to empty; both stay null on a default instance.
   */
  private String drugId = null;

  private String drugTemplateId = null;

  /** Where this was requested from. */
  private short requestedFrom = -1;

  /** The uniqueId of the header to which this should belong. */
  private String requestHeaderId = "";

  /** The notes of the request. */
  private String requestDetails = "";

  /** Collection details for the request. */
  private String collectionDetails = "";

  /** The id of the prescription linked to this request. */
  private String prescriptionId = "";

  /**
   * Shared transformer that maps a request to its getRequestHeaderId value; it keeps no state, so
   * one instance serves all callers.
   */
  public static final Transformer REQUEST_HEADER_ID_ACCESSOR = new ChangeRequestHeaderIdAccessor();

  /**
   * Leaves the drug ids null and the outcome -1, so isWaiting is false until an outcome is set or
   * read.
   */
  public MedicationChangeRequest()
  {
  }

  /**
   * Builds a waiting request (outcome 0) for the wrapper's medication under the given header. For
   * a repeat medication with unique id T1, drugTemplateId becomes T1 and drugId empty; otherwise
   * drugId gets the id and drugTemplateId is empty. The wrapper's notes become requestDetails,
   * requestedFrom is 1, and collectionDetails and prescriptionId keep their empty defaults.
   */
  public MedicationChangeRequest(PrescriptionRequestWrapper requestWrapper, PrescriptionRequestHeader header)
  {
    initNew();
    outcome = 0;
    AbstractMedicationItem medication = requestWrapper.getAbstractMedication();
    if (medication.isRepeat())
    {
      drugTemplateId = medication.getUniqueId();
      drugId = "";
    }
    else
    {
      drugTemplateId = "";
      drugId = medication.getUniqueId();
    }
    requestedFrom = 1;
    requestHeaderId = header.getUniqueId();
    requestDetails = requestWrapper.getNotes();
  }

  @Override
  public void writeRecord(XmlTag tag, boolean forSaving)
  {
    tag.setLongAttribute(REQ_OUTCOME_KEY, outcome);
    // The drug ids are skipped while null, as on an instance from the default constructor; every
    // other attribute is always written.
    tag.setAttributeIfNotNull(DRUG_TEMPLATE_ID_KEY, drugTemplateId);
    tag.setAttributeIfNotNull(DRUG_ID_KEY, drugId);
    tag.setShortAttribute("RequestedFrom", requestedFrom);
    tag.setAttribute("PrescriptionRequestHeaderId", requestHeaderId);
    tag.setAttribute("PrescriptionRequestDetails", requestDetails);
    tag.setAttribute("CollectionDetails", collectionDetails);
    tag.setAttribute("PrescriptionId", prescriptionId);
  }

  @Override
  public void fromData(XmlTag rec)
  {
    // Mirrors writeRecord attribute for attribute; a missing RequestedFrom reads as 0, not the
    // field's -1 default, and a missing header id, details, collection details or prescription id
    // reads as an empty string.
    outcome = rec.getLongAttribute(REQ_OUTCOME_KEY);
    drugTemplateId = rec.getAttributeOrEmpty(DRUG_TEMPLATE_ID_KEY);
    drugId = rec.getAttributeOrEmpty(DRUG_ID_KEY);
    requestedFrom = rec.getShortAttribute("RequestedFrom",(short) 0);
    requestHeaderId = rec.getAttributeOr("PrescriptionRequestHeaderId", "");
    requestDetails = rec.getAttributeOr("PrescriptionRequestDetails", "");
    collectionDetails = rec.getAttributeOr("CollectionDetails", "");
    prescriptionId = rec.getAttributeOr("PrescriptionId", "");
  }

  @Override
  public String getTagName()
  {
    return MEDICATION_CHANGE_REQUEST_TAG;
  }

  /**
   * Appends "Refused." and, when the note is not blank, " Reason - " with the HTML-escaped note;
   * for example, the note a<b gives "Refused. Reason - a&lt;b".
   */
  public void appendRefusalText(StringBuilder sbOutcome)
  {
    sbOutcome.append("Refused.");
    String info = getNoteText();
    if (!StringUtils.isBlank(info))
    {
      sbOutcome.append(" Reason - ");
      sbOutcome.append(HtmlText.escapeHtml(info));
    }
  }

  /** Sets the outcome code of this request. */
  public void setOutcome(int outcome)
  {
    this.outcome = outcome;
  }

  public long getOutcome()
  {
    return outcome;
  }

  /** The request's status: its outcome code (0 while waiting). */
  public long getStatus()
  {
    return getOutcome();
  }

  /** The unique id of the prescription request header this belongs to. */
  public String getPrescriptionRequestId()
  {
    return getRequestHeaderId();
  }

  public String getDrugId()
  {
    return drugId;
  }

  public void setDrugTemplateId(String drugTemplateId)
  {
    this.drugTemplateId = drugTemplateId;
  }

  public String getDrugTemplateId()
  {
    return drugTemplateId;
  }

  public String getRequestHeaderId()
  {
    return requestHeaderId;
  }

  public String getRequestDetails()
  {
    return requestDetails;
  }

  public String getCollectionDetails()
  {
    return collectionDetails;
  }

  public void setCollectionDetails(String collectionDetails)
  {
    this.collectionDetails = collectionDetails;
  }

  public String getPrescriptionId()
  {
    return prescriptionId;
  }

  public void setPrescriptionId(String prescriptionId)
  {
    this.prescriptionId = prescriptionId;
  }

  @Override
  public UniqueEntity copy()
  {
    // Returns a new instance with default field values rather than one holding this request's
    // values.
    return new MedicationChangeRequest();
  }

  /** Template or the original medication. */
  public AbstractMedicationItem getMedication(MedicationBundle meds)
  {
    // A null or empty template id means the request is for a plain drug, so drugId is looked up
    // among meds.getDrugs(); otherwise the template id is looked up among meds.getDrugTemplates().
    if (StringUtils.isNullOrEmpty(drugTemplateId))
    {
      DataList drugs = meds.getDrugs();
      return (AbstractMedicationItem)UniqueEntity.findByUniqueId(drugId, drugs);
    }
    else
    {
      DataList repeats = meds.getDrugTemplates();
      return (AbstractMedicationItem)UniqueEntity.findByUniqueId(drugTemplateId, repeats);
    }
  }

  public String getOutcomeText()
  {
    // The stored long is cast to int before matching; code 2 and any unlisted code are logged at
    // debug level and give an empty string.
    switch((int)outcome)
    {
      case 0:
        return TranslationCalls.translate("Waiting for clinician approval");

      case 1:
        return TranslationCalls.translate("Prescribed");

      case 3:
        return TranslationCalls.translate("Refused");

      case 4:
        return TranslationCalls.translate("Superceeded");

      case 5:
        return TranslationCalls.translate("Cancelled");

      default:
        Log.debug("Unexpected outcome: " + outcome);
        return "";
    }
  }

  public boolean isWaiting()
  {
    // Only outcome 0 counts as waiting; the -1 of an unset request does not.
    return outcome == 0L;
  }
}
