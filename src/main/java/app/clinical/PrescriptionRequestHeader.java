/*
 * Keeps the free-text notes of one prescription request, writing them as a notes attribute only
 * when they are not blank, and reports through hasWaitingRequest whether any change request the
 * MedicationBundle links to this header is still waiting.
 */
package app.clinical;

/** Header grouping the medication change requests of one prescription request. */
public class PrescriptionRequestHeader extends AbstractClinicalEntry implements DatedItem2
{
  /** Notes of the request. */
  private String notes3 = "";

  public PrescriptionRequestHeader()
  {
  }

  public PrescriptionRequestHeader(String requestDetails)
  {
    initNew();
    notes3 = requestDetails;
  }

  @Override
  public String getTagName()
  {
    return "PrescriptionRequestHeader";
  }

  @Override
  public void fromData(XmlTag rec)
  {
    // Absent notes, including blank ones that writeRecord left out, read back as empty.
    notes3 = rec.getAttributeOr("notes", "");
  }

  @Override
  public void writeRecord(XmlTag tag, boolean forSaving)
  {
    tag.setAttributeIfNotBlank("notes", notes3);
  }

  public PrescriptionRequestHeader newHeader()
  {
    return new PrescriptionRequestHeader();
  }

  public String getRequestNotes()
  {
    return notes3;
  }

  public void setNotes(String notes)
  {
    notes3 = notes;
  }

  /** The text of the custom request, as getRequestNotes. */
  public String getLocationName()
  {
    return getRequestNotes();
  }

  public boolean hasWaitingRequest(MedicationBundle meds)
  {
    DataList changeRequests = meds.findChangeRequestsFor(this);
    return anyWaiting(changeRequests);
  }

  private static boolean anyWaiting(DataList changeRequests)
  {
    // Stops at the first request whose outcome is 0; an empty list gives false. Each element must
    // be a MedicationChangeRequest.
    for (int iChange = 0; iChange < changeRequests.size(); iChange++)
    {
      MedicationChangeRequest request = (MedicationChangeRequest)changeRequests.get(iChange);
      if (request.isWaiting())
        return true;
    }
    return false;
  }

  @Override
  public UniqueEntity copy()
  {
    return newHeader();
  }
}
