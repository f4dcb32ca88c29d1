/*
 * Patient identifier type numbers as short constants, with two negative values, -1 and -2, set
 * apart from the non-negative ones. Display label strings follow, and nothing here pairs a label
 * with a type number.
 */
package app.clinical;

public interface PatientIdentifierTypes {

   /**
    * A check such as type >= 0 is false for ID_TYPE_UNKNOWN and ID_TYPE_NONE and true for every
    * other type constant here.
    */
   public static final short ID_TYPE_UNKNOWN = -1;
   public static final short ID_TYPE_NONE = -2;
   /**
    * Type numbers are short, so an expression like ID_TYPE_ONE + 1 yields an int, and storing it
    * back in a short needs a cast.
    */
   public static final short ID_TYPE_ZERO = 0;
   public static final short ID_TYPE_ONE = 1;
   public static final short ID_TYPE_TWO = 2;
   public static final short ID_TYPE_THREE = 3;
   public static final short ID_TYPE_FOUR = 4;
   public static final short ID_TYPE_FIVE = 5;
   public static final short ID_TYPE_SIX = 6;
   /**
    * The numbering skips 7 and 8, and later 16, 17, 19, 20 and 26.
    */
   public static final short ID_TYPE_NINE = 9;
   public static final short ID_TYPE_TEN = 10;
   public static final short ID_TYPE_ELEVEN = 11;
   public static final short ID_TYPE_TWELVE = 12;
   public static final short ID_TYPE_THIRTEEN = 13;
   public static final short ID_TYPE_FOURTEEN = 14;
   public static final short ID_TYPE_FIFTEEN = 15;

   public static final short ID_TYPE_EIGHTEEN = 18;

   public static final short ID_TYPE_TWENTY_ONE = 21;
   public static final short ID_TYPE_TWENTY_TWO = 22;
   public static final short ID_TYPE_TWENTY_THREE = 23;
   public static final short ID_TYPE_TWENTY_FOUR = 24;
   public static final short ID_TYPE_TWENTY_FIVE = 25;

   public static final short ID_TYPE_TWENTY_SEVEN = 27;
   public static final short ID_TYPE_TWENTY_EIGHT = 28;
   public static final short ID_TYPE_TWENTY_NINE = 29;
   public static final short ID_TYPE_THIRTY = 30;
   public static final short ID_TYPE_THIRTY_ONE = 31;
   public static final short ID_TYPE_THIRTY_TWO = 32;
   public static final short ID_TYPE_THIRTY_THREE = 33;

   /**
    * Labels are plain strings with no link in this interface to any type number. Some contain
    * spaces, a slash or an apostrophe, as in GUARDIAN_ID_LABEL.
    */
   public static final String PRIMARY_PAS_ID_LABEL = "Primary PAS ID";
   public static final String SECONDARY_PAS_ID_LABEL = "Secondary PAS ID";
   public static final String OTHER_ID_LABEL = "Other";

   /**
    * All label values are distinct, so each one matches back to a single constant.
    */
   public static final String HEALTH_CARE_NUMBER_LABEL = "Health and Care Number";
   public static final String AE_NUMBER_LABEL = "A and E Number";
   public static final String INSURANCE_CARD_INFO_LABEL = "Insurance Card Info Number";
   public static final String INSURANCE_CARD_NUMBER_LABEL = "Insurance Card Number";
   public static final String OUTPATIENT_ATTENDANCE_LABEL = "Outpatient Attendance ID";
   public static final String CONSULTATION_NUMBER_LABEL = "Consultation Number";
   public static final String PUBLIC_HEALTH_CODE_LABEL = "Public Health Code";
   public static final String HOSPITAL_NUMBER_LABEL = "Hospital Number";
   public static final String PERSONAL_UNIQUE_CODE_LABEL = "Personal Unique Code";
   public static final String MEMBERSHIP_ID_LABEL = "Membership ID";
   public static final String INFECTIOUS_DISEASE_REPORT_CARD_ID_LABEL = "Infectious Disease Report Card ID";
   public static final String EMPLOYMENT_ID_LABEL = "Employment ID";
   public static final String PASSPORT_ID_LABEL = "Passport ID";
   public static final String HEALTHCARD_ID_LABEL = "Healthcard ID";
   public static final String POLICY_NUMBER_LABEL = "Policy Number";
   public static final String MEMBERSHIP_NUMBER_LABEL = "Membership Number";
   public static final String FILE_NUMBER_LABEL = "File Number";
   public static final String WECHAT_ID_LABEL = "WeChat ID";
   public static final String UNVERIFIED_NHS_NUMBER_LABEL = "Unverified NHS Number";
   public static final String VACC_PROGRAMME_ID_LABEL = "Vacc Programme ID";
   public static final String GUARDIAN_ID_LABEL = "Parent / Guardian's ID Number";
   public static final String MATERNITY_CARD_NUMBER_LABEL = "Maternity Service Card Number";
   public static final String ADMISSION_NUMBER_LABEL = "Admission Number";
   public static final String TAX_ID_LABEL = "Tax ID";

}
