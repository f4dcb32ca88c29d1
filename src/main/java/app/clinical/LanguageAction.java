/*
 * Read-code search action for a patient's language record. Unlike the ethnicity action's primary
 * list, it offers the secondary read codes, under the "Language" name and label.
 */
package app.clinical;

import javax.swing.Icon;

public class LanguageAction extends ReadCodeSearchAction {
  public LanguageAction(Patient patient, LanguageRecord therecord) {
    super(patient,therecord);
  }
  @Override
  public Icon getIcon () {
    return IconFactory.plainIcon("res\\windows\\patientRecord\\", "Language.png");
  }
  @Override
  public String getLabel() {
    return "Language";
  }
  @Override
  public String getName() {
    return "Language";
  }
  @Override
  public DataList getReadCodes() {
    return ReadCode.getSecondaryCodes();
  }
}
