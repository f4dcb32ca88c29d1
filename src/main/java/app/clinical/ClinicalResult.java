package app.clinical;

/**
 * A coded clinical result.
 * <p>
 * <h3>Xml Format</h3>
 * The related XML format is:
 * <blockquote>
 * <code>
 * &lt;ClinicalCode&gt;<br/>
 * &nbsp;&nbsp;&lt;Code Scheme="<i>code scheme</i>"&gt;<i>code</i>&lt;/Code&gt;<br/>
 * &nbsp;&nbsp;[&lt;Units&gt;<i>units code</i>&lt;/Units&gt;]<br/>
 * &nbsp;&nbsp;[&lt;Value&gt;<i>result number</i>&lt;/Value&gt;]<br/>
 * &nbsp;&nbsp;[&lt;NormalMin&gt;<i>normal minimum</i>&lt;/NormalMin&gt;]<br/>
 * &nbsp;&nbsp;[&lt;NormalMax&gt;<i>normal maximum</i>&lt;/NormalMax&gt;]<br/>
 * &nbsp;&nbsp;[&lt;Qualifier&gt;*<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;SubjectCode Scheme="<i>scheme</i>"&gt;<i>code</i>&lt;/SubjectCode&gt;<br/>
 * &nbsp;&nbsp;&nbsp;&nbsp;&lt;Code Scheme="<i>scheme</i>"&gt;<i>code</i>&lt;/Code&gt;<br/>
 * &nbsp;&nbsp;&lt;/Qualifier&gt;<br/>
 * &lt;/ClinicalCode&gt;<br/>
 * </code>
 * </blockquote>
 * The code and its scheme are mandatory.
 *
 * @see PathologyReport2
 */
public final class ClinicalResult
{
   private String scheme = "";
   private String code = "";
   private String units = "";
   /**
    * The constructor always replaces these -1 defaults, and validate never checks units, value or
    * the normal range.
    */
   private float value = -1.0f;
   private float normalMin = -1.0f;
   private float normalMax = -1.0f;
   private DataList qualifiers = new DataList();

   public ClinicalResult(String scheme, String code, String units, float value, float normalMin, float normalMax)
   {
      this.scheme = scheme;
      this.code = code;
      this.units = units;
      this.value = value;
      this.normalMin = normalMin;
      this.normalMax = normalMax;
   }

   /**
    * Tries to locate the first problem with a given list of results.
    * <p>
    * @param results The results to check.
    *
    * @return A warning message describing the problem, or an empty string if none can be found.
    */
   public static String firstError(DataList results)
   {
      // Stops at the first result with a warning, so later results are not checked. An empty list
      // gives an empty string.
      for (int i = 0; i < results.size(); i++)
      {
         // Every element must be a ClinicalResult, or the cast throws ClassCastException.
         ClinicalResult result = (ClinicalResult)results.get(i);
         String warning = result.validate();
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
      // Checks run as scheme, then code, then qualifiers, so only the first missing part is
      // reported.
      if (StringUtils.isBlank(scheme)) return TranslationCalls.translate("No scheme set for clinical code.");

      if (StringUtils.isBlank(code)) return TranslationCalls.translate("No code set for clinical code.");

      // Qualifier problems are reported only once the result's own scheme and code are present.
      String warning = ClinicalQualifier.firstError(qualifiers);
      if (!StringUtils.isBlank(warning)) return warning;

      return "";
   }

   public void addQualifier(ClinicalQualifier qualifier)
   {
      qualifiers.add(qualifier);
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

   public String getUnits()
   {
      return units;
   }

   public void setUnits(String units)
   {
      this.units = units;
   }

   public float getValue()
   {
      return value;
   }

   public void setValue(float value)
   {
      this.value = value;
   }

   public float getNormalMin()
   {
      return normalMin;
   }

   public void setNormalMin(float normalMin)
   {
      this.normalMin = normalMin;
   }

   public float getNormalMax()
   {
      return normalMax;
   }

   public void setNormalMax(float normalMax)
   {
      this.normalMax = normalMax;
   }

   /**
    * Returns the live list, so changes made by the caller change this result.
    */
   public DataList getQualifiers()
   {
      return qualifiers;
   }

   /**
    * A null list makes later calls to addQualifier or validate throw NullPointerException.
    */
   public void setQualifiers(DataList qualifiers)
   {
      this.qualifiers = qualifiers;
   }
}
