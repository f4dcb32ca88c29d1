/*
 * Declares long property numbers PROPERTY_0 to PROPERTY_134, each equal to the number in its name,
 * followed by lower camel case field name strings and two separator strings. Because the interface
 * extends PatientFieldBase, a class implementing it gets these constants and those of
 * PatientFieldBase under unqualified names. A field declared here with the same name as one in
 * PatientFieldBase hides the inherited one.
 */
package app.clinical;

/**
 * Property numbers and field names for the patient details.
 */
public interface PatientFieldConstants
  extends PatientFieldBase
{
  /**
   * The numbers are typed long, so an int compared with them is widened to long first, and they
   * cannot be passed where an int is required without a cast.
   */
  public static final long PROPERTY_0 = 0L;
  public static final long PROPERTY_1 = 1L;
  public static final long PROPERTY_2 = 2L;
  public static final long PROPERTY_3 = 3L;
  public static final long PROPERTY_4 = 4L;
  public static final long PROPERTY_5 = 5L;
  /**
   * 6 and 7 have no constant, so PROPERTY_5 is followed by PROPERTY_8.
   */
  public static final long PROPERTY_8 = 8L;
  public static final long PROPERTY_9 = 9L;
  /**
   * 10 is skipped between PROPERTY_9 and PROPERTY_11.
   */
  public static final long PROPERTY_11 = 11L;
  public static final long PROPERTY_12 = 12L;
  public static final long PROPERTY_13 = 13L;
  public static final long PROPERTY_14 = 14L;
  public static final long PROPERTY_15 = 15L;
  public static final long PROPERTY_16 = 16L;
  public static final long PROPERTY_17 = 17L;
  public static final long PROPERTY_18 = 18L;
  public static final long PROPERTY_19 = 19L;
  public static final long PROPERTY_20 = 20L;
  public static final long PROPERTY_21 = 21L;
  public static final long PROPERTY_22 = 22L;
  public static final long PROPERTY_23 = 23L;
  public static final long PROPERTY_24 = 24L;
  public static final long PROPERTY_25 = 25L;
  public static final long PROPERTY_26 = 26L;
  public static final long PROPERTY_27 = 27L;

  /**
   * Blank lines split the numbers into groups but do not affect their values; the sequence
   * continues from 27 to 28.
   */
  public static final long PROPERTY_28 = 28L;
  public static final long PROPERTY_29 = 29L;
  public static final long PROPERTY_30 = 30L;
  public static final long PROPERTY_31 = 31L;
  public static final long PROPERTY_32 = 32L;
  public static final long PROPERTY_33 = 33L;
  public static final long PROPERTY_34 = 34L;
  public static final long PROPERTY_35 = 35L;
  public static final long PROPERTY_36 = 36L;
  public static final long PROPERTY_37 = 37L;
  public static final long PROPERTY_38 = 38L;
  public static final long PROPERTY_39 = 39L;
  public static final long PROPERTY_40 = 40L;
  public static final long PROPERTY_41 = 41L;
  public static final long PROPERTY_42 = 42L;
  public static final long PROPERTY_43 = 43L;
  public static final long PROPERTY_44 = 44L;
  public static final long PROPERTY_45 = 45L;
  public static final long PROPERTY_46 = 46L;
  public static final long PROPERTY_47 = 47L;
  public static final long PROPERTY_48 = 48L;
  public static final long PROPERTY_49 = 49L;
  public static final long PROPERTY_50 = 50L;

  /**
   * A blank line precedes PROPERTY_51, again with no gap in the values.
   */
  public static final long PROPERTY_51 = 51L;
  public static final long PROPERTY_52 = 52L;
  public static final long PROPERTY_53 = 53L;
  public static final long PROPERTY_54 = 54L;
  public static final long PROPERTY_55 = 55L;
  public static final long PROPERTY_56 = 56L;
  public static final long PROPERTY_57 = 57L;
  public static final long PROPERTY_58 = 58L;
  public static final long PROPERTY_59 = 59L;
  public static final long PROPERTY_60 = 60L;
  public static final long PROPERTY_61 = 61L;
  public static final long PROPERTY_62 = 62L;
  public static final long PROPERTY_63 = 63L;
  public static final long PROPERTY_64 = 64L;
  public static final long PROPERTY_65 = 65L;
  public static final long PROPERTY_66 = 66L;
  public static final long PROPERTY_67 = 67L;
  public static final long PROPERTY_68 = 68L;
  public static final long PROPERTY_69 = 69L;
  public static final long PROPERTY_70 = 70L;
  public static final long PROPERTY_71 = 71L;
  public static final long PROPERTY_72 = 72L;
  public static final long PROPERTY_73 = 73L;
  public static final long PROPERTY_74 = 74L;
  public static final long PROPERTY_75 = 75L;
  /**
   * 76 and 78 are skipped, so PROPERTY_75, PROPERTY_77 and PROPERTY_79 are adjacent declarations.
   */
  public static final long PROPERTY_77 = 77L;
  public static final long PROPERTY_79 = 79L;
  public static final long PROPERTY_80 = 80L;
  public static final long PROPERTY_81 = 81L;
  public static final long PROPERTY_82 = 82L;
  public static final long PROPERTY_83 = 83L;
  public static final long PROPERTY_84 = 84L;
  public static final long PROPERTY_85 = 85L;
  public static final long PROPERTY_86 = 86L;
  public static final long PROPERTY_87 = 87L;
  public static final long PROPERTY_88 = 88L;
  public static final long PROPERTY_89 = 89L;

  /**
   * 90 has no constant; the list resumes at 91.
   */
  public static final long PROPERTY_91 = 91L;
  public static final long PROPERTY_92 = 92L;
  public static final long PROPERTY_93 = 93L;
  public static final long PROPERTY_94 = 94L;
  public static final long PROPERTY_95 = 95L;
  public static final long PROPERTY_96 = 96L;
  public static final long PROPERTY_97 = 97L;
  public static final long PROPERTY_98 = 98L;
  public static final long PROPERTY_99 = 99L;

  /**
   * PROPERTY_100 starts another group, yet 99 and 100 are consecutive values.
   */
  public static final long PROPERTY_100 = 100L;
  public static final long PROPERTY_101 = 101L;
  public static final long PROPERTY_102 = 102L;
  public static final long PROPERTY_103 = 103L;
  public static final long PROPERTY_104 = 104L;
  public static final long PROPERTY_105 = 105L;
  public static final long PROPERTY_106 = 106L;
  public static final long PROPERTY_107 = 107L;
  public static final long PROPERTY_108 = 108L;
  public static final long PROPERTY_109 = 109L;

  public static final long PROPERTY_110 = 110L;
  public static final long PROPERTY_111 = 111L;
  public static final long PROPERTY_112 = 112L;
  public static final long PROPERTY_113 = 113L;
  public static final long PROPERTY_114 = 114L;
  public static final long PROPERTY_115 = 115L;
  public static final long PROPERTY_116 = 116L;
  public static final long PROPERTY_117 = 117L;
  public static final long PROPERTY_118 = 118L;
  public static final long PROPERTY_119 = 119L;
  
  /**
   * From 120 to 134 the numbers run without a gap.
   */
  public static final long PROPERTY_120 = 120L;
  public static final long PROPERTY_121 = 121L;
  public static final long PROPERTY_122 = 122L;
  public static final long PROPERTY_123 = 123L;
  public static final long PROPERTY_124 = 124L;
  public static final long PROPERTY_125 = 125L;
  public static final long PROPERTY_126 = 126L;
  public static final long PROPERTY_127 = 127L;
  public static final long PROPERTY_128 = 128L;
  public static final long PROPERTY_129 = 129L;
  public static final long PROPERTY_130 = 130L;
  public static final long PROPERTY_131 = 131L;
  public static final long PROPERTY_132 = 132L;
  public static final long PROPERTY_133 = 133L;
  /**
   * PROPERTY_134 is the largest property number declared.
   */
  public static final long PROPERTY_134 = 134L;
  
  /**
   * Each field name string is a compile-time constant, so code using it holds a copy of the text
   * and must be recompiled after a change here; a comparison with String.equals is case sensitive.
   */
  public static final String homeTelephoneField = "homeTelephone";
  public static final String mobileTelephoneField = "mobileTelephone";
  public static final String workTelephoneField = "workTelephone";
  public static final String houseNameField = "houseName";
  public static final String houseNumberField = "houseNumber";
  public static final String streetField = "street";
  public static final String localityField = "locality";
  public static final String townField = "town";
  public static final String countyField = "county";
  public static final String postCodeField = "postCode";
  public static final String isHomeAddressField = "isHomeAddress";
  public static final String smsConsentField = "smsConsent";
  /**
   * These names begin with a lower case letter, unlike the labels in NameFieldConstants, so the
   * two sets differ even for the same part, such as title and Title.
   */
  public static final String titleField = "title";
  public static final String firstNameField = "firstName";
  public static final String middleNamesField = "middleNames";
  public static final String preferredContactTelephoneField = "preferredContactTelephone";
  /**
   * COMMA and SEMICOLON are single-character separator strings kept beside the field names, so
   * implementing classes can use them unqualified.
   */
  public static final String COMMA = ",";

  /**
   * SEMICOLON is a String rather than a char, so String methods can take it without conversion.
   */
  public static final String SEMICOLON = ";";
}
