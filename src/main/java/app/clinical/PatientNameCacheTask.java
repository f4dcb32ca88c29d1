/*
 * Holds a list of patient ids and returns 0 when PatientDetailsCache.isValid accepts them, else 1.
 * The list survives deferral by being written to and read back from an XmlTag as repeated
 * PatientId child values.
 */
package app.clinical;

import java.util.Collection;

/**
 * Deferrable task for download/updates of patient names.
 */

public final class PatientNameCacheTask extends GenericUploadTask {

  private static final String PATIENT_ID_KEY = "PatientId";

  /**
   * Null after the no-argument constructor until readFrom fills it.
   */
  private DataList names = null;

  public PatientNameCacheTask() {

  }

  public PatientNameCacheTask(Collection identifiers) {
    this(new DataList(identifiers));
  }

  public PatientNameCacheTask(DataList identifiers) {
    names = identifiers;
  }

  @Override
  protected int execute() {
    int result = 1;
    if (PatientDetailsCache.isValid((Collection)names)){
       result = 0;
    }
    return result;
  }

  @Override
  public boolean isBlocking() {
    return false;
  }

  @Override
  public String getName() {
    // Built from the identity hash code, so the name depends on the object, not on the ids it
    // holds.
    return System.identityHashCode(this) + "";
  }

  @Override
  public void readFrom(XmlTag t) {
    names = t.getChildValues(PATIENT_ID_KEY);
  }

  @Override
  public void writeTo(XmlTag t) {
    t.setChildValues(PATIENT_ID_KEY, names);
  }

  @Override
  public int getId() {
    return 309;
  }

  @Override
  public String getProgressText() {
    return "Caching patient names";
  }

  @Override
  public String getDescription(){
    return TranslationCalls.translate("Downloading data");
  }

  @Override
  public boolean isDeferrable() {
    return true;
  }
}
