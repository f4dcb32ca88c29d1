package app.clinical;

/**
 * Defines type constants and the CJ07, CJ08 and CJ10 codes.
 */
public interface ClinicalTypeCodes {

   /**
    * Type values run from 0 to 4.
    */
   public static final int TYPE_ZERO = 0;
   public static final int TYPE_ONE = 1;
   public static final int TYPE_TWO = 2;
   public static final int TYPE_THREE = 3;
   public static final int TYPE_FOUR = 4;

   /**
    * CJ codes are plain strings used as is.
    */
   public static final String CJ07_CODE = "CJ07";
   public static final String CJ08_CODE = "CJ08";
   public static final String CJ10_CODE = "CJ10";


}
