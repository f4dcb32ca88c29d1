package app.clinical;

/**
 * Provides access to the gender/sex options in pre-defined lists (not a choice list) or for codes to be validated.
 */
public final class GenderCodes {

   public static final String CODE_MALE = "M";
   public static final String CODE_FEMALE = "F";
   public static final String CODE_INDETERMINATE = "I";
   public static final String CODE_UNKNOWN = "U";

   /**
    * @return DataList of options: code/male, code/female, code/indeterminate and code/unknown.
    */
   public static DataList getOptions() {

      // These keys are the only codes isValidCode accepts and getLabelForCode can label, so a new
      // code needs a pair here.
      return DataList.of(ChoiceEntry.create(CODE_MALE, "Male"),
                         ChoiceEntry.create(CODE_FEMALE, "Female"),
                         ChoiceEntry.create(CODE_INDETERMINATE, "Indeterminate"),
                         ChoiceEntry.create(CODE_UNKNOWN, "Unknown/Unspecified"));
   }

   /**
    * The option list is rebuilt through getOptions on every call.
    */
   public static boolean isValidCode(final String code) {

      final DataList options = getOptions();
      return ChoiceEntry.hasMatchingKey(options, code);
   }

   /**
    * @param code M (male), F (female), I (indeterminate), U (unknown)
    */
   public static String getLabelForCode(String code) {

      final DataList options = getOptions();
      return ChoiceEntry.lookupValue(code, options);
   }

}
