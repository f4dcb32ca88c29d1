package app.clinical;

/**
 * Qualifies a clinical coding result.
 * <p>
 *
 * @see ClinicalResult
 */
public final class ClinicalQualifier
{
   private String subjectScheme = "";
   private String subjectCode = "";
   private String scheme = "";
   private String code = "";

   /**
    * The constructor does no checks. Blank parts are reported only by validate.
    */
   public ClinicalQualifier(String subjectScheme, String subjectCode, String scheme, String code)
   {
      this.subjectScheme = subjectScheme;
      this.subjectCode = subjectCode;
      this.scheme = scheme;
      this.code = code;
   }

   /**
    * Tries to locate the first problem with a given list of qualifiers.
    * <p>
    * @param qualifiers The qualifiers to check.
    *
    * @return A warning message describing the problem, or an empty string if none can be found.
    */
   public static String firstError(DataList qualifiers)
   {
      // Stops at the first invalid qualifier. An empty list gives an empty string.
      for (int i = 0; i < qualifiers.size(); i++)
      {
         ClinicalQualifier qualifier = (ClinicalQualifier)qualifiers.get(i);
         String warning = qualifier.validate();
         if (!StringUtils.isBlank(warning)) return warning;
      }

      return "";
   }

   /**
    * Validates this object.
    * <p>
    * @return A warning message describing the problem, or an empty string if none can be found.
    */
   private String validate()
   {
      // The check order is fixed. A Qualifier with no SubjectCode tag is parsed with both subject
      // fields blank, so it reports the missing scheme and not the missing code.
      if (StringUtils.isBlank(subjectScheme)) return TranslationCalls.translate("No scheme set for qualifier subject code.");

      if (StringUtils.isBlank(subjectCode)) return TranslationCalls.translate("No code set for qualifier subject code.");

      if (StringUtils.isBlank(scheme)) return TranslationCalls.translate("No scheme set for qualifier code.");

      if (StringUtils.isBlank(code)) return TranslationCalls.translate("No code set for qualifier code.");

      return "";
   }

   public String getSubjectScheme()
   {
      return subjectScheme;
   }

   public void setSubjectScheme(String subjectScheme)
   {
      this.subjectScheme = subjectScheme;
   }

   public String getSubjectCode()
   {
      return subjectCode;
   }

   public void setSubjectCode(String subjectCode)
   {
      this.subjectCode = subjectCode;
   }

   public String getScheme()
   {
      return scheme;
   }

   public void setScheme(String scheme)
   {
      this.scheme = scheme;
   }

   public String getCode()
   {
      return code;
   }

   public void setCode(String code)
   {
      this.code = code;
   }
}
