/*
 * Pairs a medication chosen for a request with the notes typed for it; the MedicationChangeRequest
 * constructor reads both to build a request, and toDataMap writes them to a tag.
 */
package app.clinical;

import java.util.Collection;
import java.util.Iterator;

/** Wraps a medication to be requested together with the notes for the request. */
public class PrescriptionRequestWrapper implements Renderable, ProtocolConstants3
{
  private AbstractMedicationItem abstractMedication = null;

  private String notes = "";

  public PrescriptionRequestWrapper(AbstractMedicationItem abstractMedication)
  {
    this.abstractMedication = abstractMedication;
  }

  public XmlTag toDataMap()
  {
    XmlTag tag = new XmlTag("PrescriptionRequestWrapper");
    tag.setAttributeIfNotBlank("notes", notes);
    // Repeat medications are written under MedicationTemplateId and others under MedicationId, the
    // same split the MedicationChangeRequest constructor makes between its template and drug ids.
    if (abstractMedication.isRepeat())
      tag.setAttributeIfNotBlank("MedicationTemplateId", abstractMedication.getUniqueId());
    else
      tag.setAttributeIfNotBlank("MedicationId", abstractMedication.getUniqueId());
    return tag;
  }

  public AbstractMedicationItem getAbstractMedication()
  {
    return abstractMedication;
  }

  public String getNotes()
  {
    return notes;
  }

  public void setNotes(String notes)
  {
    this.notes = notes;
  }

  public static DataList wrapAll(Collection medicationSet)
  {
    DataList wrapperList = new DataList();
    // Wraps each element in iteration order with empty notes; every element must be an
    // AbstractMedicationItem.
    for (Iterator iData = medicationSet.iterator(); iData.hasNext();)
    {
      AbstractMedicationItem medication = (AbstractMedicationItem)iData.next();
      wrapperList.add(new PrescriptionRequestWrapper(medication));
    }
    return wrapperList;
  }

  static final public Transformer TEMPLATE_FLAG_ACCESSOR = new MedicationTemplateFlagAccessor();
}
