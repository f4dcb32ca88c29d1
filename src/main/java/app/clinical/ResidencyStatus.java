/*
 * Two small int status scales and display strings that nothing here ties to the values.
 */
package app.clinical;

public interface ResidencyStatus {

   /**
    * STATUS_UNKNOWN is -1, outside the 0 to 2 range of the other status values.
    */
   public static final int STATUS_RED = 1;
   public static final int STATUS_NOT_SET = 0;
   public static final int STATUS_GREEN = 2;
   public static final int STATUS_UNKNOWN = -1;

   public static final String RED_GREEN_NOT_SET_TEXT = "Red/green day status not set";
   public static final String RED_DAY_TEXT = "Red day";
   public static final String GREEN_DAY_TEXT = "Green day";

   public static final int CRITERIA_MET = 1;
   public static final int CRITERIA_NOT_SET = 0;
   /**
    * CRITERIA_YES equals CRITERIA_MET (both are 1), so they cannot both be case labels in one
    * switch.
    */
   public static final int CRITERIA_YES = 1;
   public static final int CRITERIA_NO = 2;

   public static final String CRITERIA_NOT_SET_TEXT = "Criteria to reside status not set";
   public static final String CRITERIA_MET_TEXT = "Criteria to reside met";
   public static final String CRITERIA_NOT_MET_TEXT = "Criteria to reside not met";

}
