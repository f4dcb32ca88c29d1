/*
 * Holds one line of a prescription, its drug, quantity and dose text, and saves and loads it as
 * three XML attributes, missing ones reading back as empty strings; Prescription reads each Issue
 * child tag into one of these through readData.
 */
package app.clinical;

public class PrescriptionIssue extends UniqueEntity
{
  final static public String ISSUE_TAG = "Issue";

  private String drug = "";
  private String quantity = "";
  private String dose = "";

  @Override
  public void writeRecord(XmlTag tag, boolean forSaving)
  {
    tag.setAttribute("Drug", drug);
    tag.setAttribute("Quantity", quantity);
    tag.setAttribute("Dose", dose);
  }

  @Override
  public void fromData(XmlTag rec)
  {
    drug = rec.getAttributeOr("Drug", "");
    quantity = rec.getAttributeOr("Quantity", "");
    dose = rec.getAttributeOr("Dose", "");
  }

  @Override
  public String getTagName()
  {
    return ISSUE_TAG;
  }

  /** Reads the issue fields, as fromData. */
  public void readData(XmlTag rec)
  {
    fromData(rec);
  }

  /** The drug with its quantity, as one line: "Drug - quantity". */
  public String getLocationName()
  {
    // A blank quantity leaves the drug on its own, so drug X with quantity 28 gives X - 28, and
    // with a blank quantity gives just X.
    if (StringUtils.isBlank(quantity))
      return drug;
    return drug + " - " + quantity;
  }

  public PrescriptionIssue newIssue()
  {
    return new PrescriptionIssue();
  }

  public String getDrug()
  {
    return drug;
  }

  public void setDrug(String drug)
  {
    this.drug = drug;
  }

  public String getQuantity()
  {
    return quantity;
  }

  public void setQuantity(String quantity)
  {
    this.quantity = quantity;
  }

  public String getDose()
  {
    return dose;
  }

  public void setDose(String dose)
  {
    this.dose = dose;
  }

  @Override
  public UniqueEntity copy()
  {
    return newIssue();
  }
}
