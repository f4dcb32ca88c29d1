/*
 * Read-code search action for a patient's ethnicity record. It offers the primary read codes under
 * the "Ethnicity" name and label, with a patient icon.
 */
package app.clinical;

import javax.swing.Icon;

public class EthnicityAction extends ReadCodeSearchAction {
  public EthnicityAction(Patient patient, EthnicityRecord therecord) {
    super(patient,therecord);
  }
  @Override
  public Icon getIcon () {
    return IconFactory.plainIcon("res\\windows\\patientRecord\\", "Patient.png");
  }
  @Override
  public String getLabel() {
    return "Ethnicity";
  }
  @Override
  public String getName() {
    return "Ethnicity";
  }
  @Override
  public DataList getReadCodes() {
    return ReadCode.getPrimaryCodes();
  }
}
