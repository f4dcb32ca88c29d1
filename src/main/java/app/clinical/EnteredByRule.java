package app.clinical;

/**
 * Filters entries by who entered them.
 */
public final class EnteredByRule
  extends ConsultationFilter
{
  /*=====================================================================*
   *  Constants
   *=====================================================================*/

  public static final int MODE_CLINICIAN = 0;
  public static final int MODE_PATIENT = 1;
  public static final int MODE_ANY = 2;

  /*=====================================================================*
   *  Fields
   *=====================================================================*/

  /**
   * One of the MODE_ constants.
   */
  private int mode = MODE_CLINICIAN;

  /*=====================================================================*
   *  Initializers
   *=====================================================================*/

  /**
   * Extract the mode from the rule definition.
   */
  public void init()
  {
    final ConsultationRow rule = getRuleDefinition();
    // Index 0 holds the mode. Values outside 0 to 2 are kept, and they pass every entry.
    mode = rule.getIndex(0);
  }

  /*=====================================================================*
   *  Other instance methods
   *=====================================================================*/

  //---- ConsultationFilter ----
  
  public void applyTo(
      final PatientEvaluation evaluation,
      final FuzzyDate context)
  {
    try {
      // Failures are logged rather than thrown, so this step never aborts the evaluation.
      super.applyTo(evaluation, context);
    }
    catch (ReportException x) {
      Log.error(x);
    }
  }

  /**
   * ConsultationFilter - filter on who entered the consultation record.
   */
  public boolean evaluate(
      final Object consultation,
      final FuzzyDate context)
      
  {
    final ExpiringRecord ci = getConsultation(consultation);
    // Clinician mode needs an invalid record, patient mode a valid active one, and any mode either
    // of these. A valid but inactive record matches no mode.
    final boolean consultationEntry = ci.isValid();
    if (mode == MODE_CLINICIAN) {
      // enteredByClinician
      return !consultationEntry;    
    }
    else if (mode == MODE_PATIENT) {
      // enteredByPatient
      return consultationEntry && ci.isActive();
    }
    else if (mode == MODE_ANY) {
      // enteredByClinicianOrPatient
      return !consultationEntry || ci.isActive();
    }
    else {
      // An unknown mode passes the entry.
      Log.debug("Unexpected enteredByMode: ["+mode+"]");
      return true;   
    }
  }
  
  //---- EntryFilter ----
  
  /**
   * Overridden to only load the items.
   */
  public void apply(
      final Patient details,
      final FuzzyDate context,
      final PatientEvaluation evaluation)
  {
    // This only loads items; no flag entry is added to the evaluation here.
    evaluation.loadItems(this);
  }
  
  //---- Filter ----
  
  public boolean matches(
      final Object entry)
  {
    try {
      // called through the base type, whose signature declares ReportException
      return ((CriterionBase) this).evaluate(entry, null);
    }
    catch (ReportException x) {
      // On failure the error is logged and the entry passes.
      Log.error(x);
    }
    return true;
  }
  
  //---- Display methods ----
  
  /**
   * @return a description of the mode
   */
  public String getDescription()
  {
    if (mode == MODE_CLINICIAN) {
      return TranslationCalls.translate("Matching clinical entries entered by a clinician");   
    }
    else if (mode == MODE_PATIENT) {
      return TranslationCalls.translate("Matching clinical entries entered by the patient");   
    }
    else if (mode == MODE_ANY) {
      return TranslationCalls.translate("Matching clinical entries");   
    }
    else {
      // An unknown mode gets the same description as MODE_ANY.
      Log.debug("Unexpected enteredByMode: ["+mode+"]");
      return TranslationCalls.translate("Matching clinical entries");   
    }
  }

  /**
   * @return the mode
   */
  public int getMode()
  {
    return mode;
  }
}
