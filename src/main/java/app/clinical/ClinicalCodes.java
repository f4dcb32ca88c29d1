/*
 * Holds int code constants in two separately numbered series, two short system-code strings and a
 * run of sub-code values; nothing here links a code to a meaning. Interface fields are implicitly
 * public static final compile-time constants, so a class that uses them has the value copied in
 * when it is compiled and must be recompiled if a value here changes.
 */
package app.clinical;

/**
 * Defines numeric code constants and the GCS/GBT system codes.
 */
public interface ClinicalCodes {

   /**
    * CODE_A to CODE_E run 0, 1, 2, 4, 5; no constant in this run has the value 3.
    */
   public static final int CODE_A = 0;
   public static final int CODE_B = 1;
   public static final int CODE_C = 2;
   public static final int CODE_D = 4;
   public static final int CODE_E = 5;
   
   /**
    * These are plain strings, and String.equals is case sensitive, so "gcs" does not equal
    * GCS_SYSTEM.
    */
   public static final String GCS_SYSTEM = "GCS";
   public static final String GBT_SYSTEM = "GBT";

   /**
    * Shares the value 5 with CODE_E and CODE_N, so any two of them as case labels in one switch
    * would be a duplicate-label compile error.
    */
   public static final int CODE_H = 5;

   /**
    * A second series restarts at 0, so CODE_I to CODE_N repeat values already used by CODE_A to
    * CODE_E; a bare int cannot tell which series it came from.
    */
   public static final int CODE_I = 0;
   public static final int CODE_J = 1;
   public static final int CODE_K = 2;
   public static final int CODE_L = 3;
   public static final int CODE_M = 4;
   public static final int CODE_N = 5;
   public static final int CODE_O = 6;
   public static final int CODE_P = 7;
   public static final int CODE_Q = 8;
   public static final int CODE_R = 9;
   public static final int CODE_S = 10;
   public static final int CODE_T = 11;
   public static final int CODE_U = 12;
   public static final int CODE_V = 13;
   public static final int CODE_W = 14;
   public static final int CODE_X = 15;
   public static final int CODE_Y = 16;
   public static final int CODE_Z = 17;

   public static final int CODE_AA = 18;
   public static final int CODE_AB = 19;
   public static final int CODE_AC = 20;
   public static final int CODE_AD = 21;
   public static final int CODE_AE = 22;
   public static final int CODE_AF = 23;
   public static final int CODE_AG = 24;
   public static final int CODE_AH = 25;

   /**
    * The series skips 26: CODE_AH is 25 and CODE_AI is 27. From here it runs without gaps up to
    * CODE_BU at 65.
    */
   public static final int CODE_AI = 27;
   public static final int CODE_AJ = 28;
   public static final int CODE_AK = 29;
   public static final int CODE_AL = 30;
   public static final int CODE_AM = 31;
   public static final int CODE_AN = 32;
   public static final int CODE_AO = 33;
   public static final int CODE_AP = 34;
   public static final int CODE_AQ = 35;
   public static final int CODE_AR = 36;
   public static final int CODE_AS = 37;
   public static final int CODE_AT = 38;
   public static final int CODE_AU = 39;
   public static final int CODE_AV = 40;
   public static final int CODE_AW = 41;
   public static final int CODE_AX = 42;
   public static final int CODE_AY = 43;
   public static final int CODE_AZ = 44;

   public static final int CODE_BA = 45;
   public static final int CODE_BB = 46;
   public static final int CODE_BC = 47;
   public static final int CODE_BD = 48;
   public static final int CODE_BE = 49;
   public static final int CODE_BF = 50;
   public static final int CODE_BG = 51;
   public static final int CODE_BH = 52;
   public static final int CODE_BI = 53;
   public static final int CODE_BJ = 54;
   public static final int CODE_BK = 55;
   public static final int CODE_BL = 56;
   public static final int CODE_BM = 57;
   public static final int CODE_BN = 58;
   public static final int CODE_BO = 59;
   public static final int CODE_BP = 60;
   public static final int CODE_BQ = 61;
   public static final int CODE_BR = 62;
   public static final int CODE_BS = 63;
   public static final int CODE_BT = 64;
   public static final int CODE_BU = 65;

   /**
    * Sub-codes start at 1 rather than 0 and run to 7 without gaps.
    */
   public static final int SUB_CODE_ONE = 1;
   public static final int SUB_CODE_TWO = 2;
   public static final int SUB_CODE_THREE = 3;
   public static final int SUB_CODE_FOUR = 4;
   public static final int SUB_CODE_FIVE = 5;
   public static final int SUB_CODE_SIX = 6;
   public static final int SUB_CODE_SEVEN = 7;

}
