/*
 * Declares int constants whose value equals the number in their name, from CODE_0 to CODE_97;
 * classes that implement the interface can use the names unqualified. Some numbers have no
 * constant, so the values do not form a gapless range.
 */
package app.clinical;

/** 
 * Field code values.
 */
public interface FieldCodes
{
  /**
   * Each field is implicitly public, static and final, and as a compile-time constant its value is
   * copied into any class that uses it, so changing a number here needs those classes recompiled.
   */
  public static final int CODE_0 = 0;
  public static final int CODE_1 = 1;
  public static final int CODE_2 = 2;
  public static final int CODE_3 = 3;
  public static final int CODE_4 = 4;
  public static final int CODE_5 = 5;
  public static final int CODE_6 = 6;
  public static final int CODE_7 = 7;
  public static final int CODE_8 = 8;
  public static final int CODE_9 = 9;
  public static final int CODE_10 = 10;
  public static final int CODE_11 = 11;
  public static final int CODE_12 = 12;
  public static final int CODE_13 = 13;
  public static final int CODE_14 = 14;
  public static final int CODE_15 = 15;
  public static final int CODE_16 = 16;
  public static final int CODE_17 = 17;
  public static final int CODE_18 = 18;
  public static final int CODE_19 = 19;
  public static final int CODE_20 = 20;
  public static final int CODE_21 = 21;
  public static final int CODE_22 = 22;
  public static final int CODE_23 = 23;
  public static final int CODE_24 = 24;
  public static final int CODE_25 = 25;
  /**
   * No constant is declared for 26, so CODE_25 is followed directly by CODE_27.
   */
  public static final int CODE_27 = 27;
  /**
   * 28 is skipped between CODE_27 and CODE_29.
   */
  public static final int CODE_29 = 29;
  public static final int CODE_30 = 30;
  /**
   * 31 is skipped between CODE_30 and CODE_32.
   */
  public static final int CODE_32 = 32;
  public static final int CODE_33 = 33;
  public static final int CODE_34 = 34;
  public static final int CODE_35 = 35;
  public static final int CODE_36 = 36;
  public static final int CODE_37 = 37;
  public static final int CODE_38 = 38;
  public static final int CODE_39 = 39;
  public static final int CODE_40 = 40;
  public static final int CODE_41 = 41;
  public static final int CODE_42 = 42;
  /**
   * There is no CODE_43; the sequence resumes at 44.
   */
  public static final int CODE_44 = 44;
  public static final int CODE_45 = 45;
  public static final int CODE_46 = 46;
  public static final int CODE_47 = 47;
  public static final int CODE_48 = 48;
  public static final int CODE_49 = 49;
  public static final int CODE_50 = 50;
  public static final int CODE_51 = 51;
  public static final int CODE_52 = 52;
  public static final int CODE_53 = 53;
  /**
   * No CODE_54 exists, so CODE_53 is followed by CODE_55.
   */
  public static final int CODE_55 = 55;
  public static final int CODE_56 = 56;
  public static final int CODE_57 = 57;
  /**
   * 58 is skipped between CODE_57 and CODE_59.
   */
  public static final int CODE_59 = 59;
  public static final int CODE_60 = 60;
  public static final int CODE_61 = 61;
  /**
   * There is no CODE_62.
   */
  public static final int CODE_63 = 63;
  public static final int CODE_64 = 64;
  public static final int CODE_65 = 65;
  /**
   * There is no CODE_66.
   */
  public static final int CODE_67 = 67;
  public static final int CODE_68 = 68;
  public static final int CODE_69 = 69;
  public static final int CODE_70 = 70;
  public static final int CODE_71 = 71;
  public static final int CODE_72 = 72;
  public static final int CODE_73 = 73;
  public static final int CODE_74 = 74;
  public static final int CODE_75 = 75;
  public static final int CODE_76 = 76;
  public static final int CODE_77 = 77;
  public static final int CODE_78 = 78;
  public static final int CODE_79 = 79;
  public static final int CODE_80 = 80;
  public static final int CODE_81 = 81;
  public static final int CODE_82 = 82;
  public static final int CODE_83 = 83;
  public static final int CODE_84 = 84;
  public static final int CODE_85 = 85;
  /**
   * 86 is skipped before CODE_87.
   */
  public static final int CODE_87 = 87;
  public static final int CODE_88 = 88;
  public static final int CODE_89 = 89;
  public static final int CODE_90 = 90;
  public static final int CODE_91 = 91;
  public static final int CODE_92 = 92;
  public static final int CODE_93 = 93;
  /**
   * 94 and 95 are skipped, and CODE_97 is the largest value declared.
   */
  public static final int CODE_96 = 96;
  public static final int CODE_97 = 97;
}
