/*
 * Task component for medical drawing items. Each value is a new MedicalDrawing copied from the
 * item, codes come from the patient's read codes, and the task is required unless the item is
 * fixed.
 */
package app.clinical;

import java.util.HashMap;

public final class TemplateTaskComponent extends TaskComponent
{
  public TemplateTaskComponent(MedicalDrawingItem poTask)
  {
    super(poTask);
  }

  protected MedicalDrawing createTask(MedicalDrawingItem poTask)
  {
    String sTaskGroup = poTask.toRecord();
    HashMap oDrawingState = poTask.getDrawingState();
    Long hTemplateSequenceNumber = poTask.getTemplateSeqNum();
    String sTemplateVersionId = poTask.getTemplateVersionId();
    MedicalDrawing oTask = new MedicalDrawing();
    // The drawing is reset first, so all the values set after it, including the empty summary
    // list, start from a cleared state.
    oTask.reset();
    oTask.setSummaryItems(new DataList());
    oTask.setIconUniqueId(sTaskGroup);
    oTask.setColourMap(oDrawingState);
    oTask.setTemplateSeqNum(hTemplateSequenceNumber);
    oTask.setTemplateVersionId(sTemplateVersionId);
    return oTask;
  }

  /** {@inheritDoc} */
  @Override
  protected DataList getCodeList(Patient poPatient)
  {
    return poPatient.getReadCodes();
  }

  /** {@inheritDoc} */
  @Override
  protected boolean isRequired()
  {
    return !((MedicalDrawingItem) getEntity()).isFixed();
  }

  /** {@inheritDoc} */
  @Override
  protected AbstractClinicalEntry createValue(TemplateComponent poValue)
  {
    return createTask((MedicalDrawingItem) poValue);
  }
}
