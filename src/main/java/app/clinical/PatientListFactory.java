package app.clinical;

/**
 * factory method to create and return the patient list screen; this is
 * normally the patient search screen
 */
public final class PatientListFactory {
  
  public static MobileScreen createPatientList() {
    MobileScreen result = null;
    
    // The eObs flag takes precedence over the China environment check; every branch gets the same
    // title.
    if (Session2.isFlagEnabled("eObsEnabled")) {
      result = new EscalatedPatientListScreen();
    
    } else if (Session2.isChinaEnvironment()) {
      result = new FilteredPatientListScreen();
      
    } else {
      result = PatientSearchScreen.createWithShowHandler();
    }
    result.setTitleTx2("Patients");
    return result;
  }
  
  /**
   * true if the role sub code is 3 and eObs is enabled
   */
  public static boolean isObsEnabledForPatients() {
    // Role sub code 3 is required; otherwise the result is false whatever the flag says.
    if (Session2.getRoleSubCode() == 3) {
      return  Session2.isFlagEnabled("eObsEnabled");
    } 
    return false;
  }


}
