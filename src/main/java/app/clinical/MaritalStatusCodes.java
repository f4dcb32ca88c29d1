/*
 * Groups marital status letter codes, single-digit string codes, display labels and read-code
 * strings as separate String constants; no code here maps one group onto another. All are
 * compile-time constants that are copied into the classes using them.
 */
package app.clinical;

public interface MaritalStatusCodes {

   //marital status codes
   public static final String MARITAL_SINGLE_CODE = "S";
   /**
    * The letter "M" is also the male code in GenderCodes, so a lone "M" does not tell which list
    * it came from.
    */
   public static final String MARITAL_MARRIED_CODE = "M";
   public static final String MARITAL_DIVORCED_CODE = "D";
   public static final String MARITAL_WIDOWED_CODE = "W";
   /**
    * Separated is "P", because "S" is already taken by MARITAL_SINGLE_CODE.
    */
   public static final String MARITAL_SEPARATED_CODE = "P";
   public static final String MARITAL_NOT_GIVEN_CODE = "N";

   //short number codes
   public static final String CODE_ONE = "1";
   /**
    * The digit codes are strings, not ints, so "1".equals(1) is false; they run 1 to 4 and then
    * jump to 9.
    */
   public static final String CODE_TWO = "2";
   public static final String CODE_THREE = "3";
   public static final String CODE_FOUR = "4";
   public static final String CODE_NINE = "9";

   //labels for the marital status codes
   public static final String SINGLE_LABEL = "Single";
   public static final String MARRIED_LABEL = "Married";
   public static final String WIDOWED_LABEL = "Widowed";
   public static final String DIVORCED_LABEL = "Divorced";
   public static final String SEPARATED_LABEL = "Separated";
   public static final String UNKNOWN_LABEL = "Unknown";

   //read codes
   public static final String READ_CODE_XE0OZ = "XE0oZ";
   /**
    * Read-code values keep mixed case, unlike the upper-cased constant names: READ_CODE_XE0OA
    * holds "XE0oa", so a case-sensitive comparison with "XE0OA" fails.
    */
   public static final String READ_CODE_XE0OA = "XE0oa";
   /**
    * Values such as "1334." end in a full stop that the constant name drops. The full stop is part
    * of the string, and with it every value in this group is five characters long.
    */
   public static final String READ_CODE_1334 = "1334.";
   public static final String READ_CODE_1335 = "1335.";
   public static final String READ_CODE_XE0OB = "XE0ob";
   public static final String READ_CODE_XAMZ4 = "XaMz4";
   public static final String READ_CODE_Y0675 = "Y0675";
   public static final String READ_CODE_Y0674 = "Y0674";
   public static final String READ_CODE_Y0673 = "Y0673";
   public static final String READ_CODE_Y2771 = "Y2771";
   public static final String READ_CODE_Y2762 = "Y2762";
   public static final String READ_CODE_XAMZ3 = "XaMz3";
   public static final String READ_CODE_XAMZ7 = "XaMz7";
   public static final String READ_CODE_13HE = "13HE.";
   public static final String READ_CODE_XA0RC = "Xa0rc";
   public static final String READ_CODE_XA0RD = "Xa0rd";
   public static final String READ_CODE_XA96Q = "Xa96Q";
   public static final String READ_CODE_UA1ZI = "Ua1ZI";
   public static final String READ_CODE_UA1ZL = "Ua1ZL";
   public static final String READ_CODE_UA0HZ = "Ua0HZ";
   public static final String READ_CODE_XAMZ6 = "XaMz6";
   public static final String READ_CODE_133C = "133C.";
   public static final String READ_CODE_XM1BF = "XM1bF";
   public static final String READ_CODE_XM1BG = "XM1bG";
   public static final String READ_CODE_XM1BH = "XM1bH";
   public static final String READ_CODE_XM1BI = "XM1bI";
   public static final String READ_CODE_13HF = "13HF.";
   public static final String READ_CODE_XE0PE = "XE0pE";
   public static final String READ_CODE_XM1BJ = "XM1bJ";
   public static final String READ_CODE_1336 = "1336.";
   public static final String READ_CODE_UA0HA = "Ua0Ha";
   public static final String READ_CODE_133F = "133F.";
   public static final String READ_CODE_XM1BE = "XM1bE";
   public static final String READ_CODE_UA0HX = "Ua0HX";
   public static final String READ_CODE_1331 = "1331.";
   public static final String READ_CODE_1332 = "1332.";

}
