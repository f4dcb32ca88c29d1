/*
 * Filters reminders by severity and by active status, on top of the base privacy filter. Status
 * and Severity are read from and written to XML attributes, and setting either one enables the
 * filter. matchesFilters sends each reminder to matchesReminder, which runs the base checks, then
 * the severity check, then the status check. Reminders without a severity are not dropped before
 * these checks.
 */
package app.clinical;

public class RemindersFilter extends ResultPrivacyFilter {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME       = "Reminders";
   
   /**
    * Status 0 keeps every reminder, and status 1 keeps only active ones.
    */
   private static final int REMINDER_STATUS_0    = 0;
   private static final int REMINDER_STATUS_1    = 1;

   /**
    * Severity values compared with getSeverity(): 1 matches 1, 2 matches 0, and 3 matches 2. 0
    * accepts any.
    */
   private static final int REMINDER_SEVERITY_0  = 0;
   private static final int REMINDER_SEVERITY_1  = 1;
   private static final int REMINDER_SEVERITY_2  = 2;
   private static final int REMINDER_SEVERITY_3  = 3;
   
   private Long status     = null;
   private Long severity   = null;


//----<Methods>--------------------------------------------------------------------------
   
   @Override
   public String getName() {
      
      return FILTER_NAME;
      
   }
   
//----------
   @Override
   public void loadState(XmlTag tag) {
      
      super.loadState(tag);

      status            = tag.getLongAttributeOrNull("Status");
      severity          = tag.getLongAttributeOrNull("Severity");
      
   }

//----------
   @Override
   public void saveState(XmlTag tag) {
    
      super.saveState(tag);

      tag.setLongAttributeIfNotNull("Status"  , status);
      tag.setLongAttributeIfNotNull("Severity", severity);
      
   }
   
//----------
   protected boolean matchesReminder(Reminder reminder, Patient patient) {
      
      if (!super.matchesFilters(reminder, patient)) {
         return false;
      }
      
      if (!matchesSeverity(reminder)) {
         return false;
      }
      
      if (!matchesStatus(reminder)) {
         return false;
      }
      
//--- passed
      
      return true;
   
   }

//----------
   private boolean matchesSeverity(Reminder reminder) {
    
      if (severity == null) {
         return true;
      }
      
      // For example, with filter 3 a reminder whose getSeverity() is 2 passes, and one whose
      // getSeverity() is 1 fails.
      long reminderSeverity        = reminder.getSeverity();
      
      if (severity == REMINDER_SEVERITY_0) {
         return true;
      }

      if (severity == REMINDER_SEVERITY_3) {
         return (
               reminderSeverity == 2
         );
      }
      
      if (severity == REMINDER_SEVERITY_1) {
         
         return (
                 reminderSeverity == 1
                 
                );
         
      }
      
      if (severity == REMINDER_SEVERITY_2) {
         return (
         
                 reminderSeverity == 0
                 
                );
         
      }

      // Other values are logged, and the reminder passes.
      DiagnosticLog.logErrorMessage("Unexpected severity " + severity);
      
      return true;
    
   }

//----------
   private boolean matchesStatus(Reminder reminder) {
    
      if (status == null) {
         return true;
      }
      
      if (status == REMINDER_STATUS_0) {
         return true;
      }
      
      if (status == REMINDER_STATUS_1) {
         return reminder.isActive();
      }
      
      // Other status values are logged, and the reminder passes.
      DiagnosticLog.logErrorMessage("Unexpected status " + status);

      return true;
   
   }

//----------
   @Override
   public boolean isEnabled() {
    
      // Either setting enables the filter, whatever value it holds.
      if (status == null && severity == null) {
         return false;
      }
      
      return true;
      
   }

//----<Public Methods>-------------------------------------------------------------------

   @Override
   protected boolean matchesFilters(UniqueEntity entry, Patient patient) {
      
      return matchesReminder((Reminder) entry, patient);
      
   }
   
   
}
