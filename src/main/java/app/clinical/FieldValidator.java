package app.clinical;

/**
 * Checks the content of fields in clinical requests
 * <p>
 * <i>checkMandatory()</i> functions throw an exception if a field
 * is not supplied.<br/>
 * <i>checkEmpty()</i> methods throw an exception if a field is
 * supplied.
 */
public abstract class FieldValidator
{
   /**
    * Validates that a field is not set.
    * <p>
    * @param field The field value to test.
    * @param fieldName The field name.
    * @param caption The caption for the record or structure that the
    * field should belong to.
    *
    * @exception ReportException Thrown when the field is not blank.
    */
   public static void checkEmpty(String field, String fieldName, String caption) throws ReportException
   {
      // The check uses StringUtils.isBlank, so any value it counts as blank passes as "not
      // supplied".
      if (!StringUtils.isBlank(field))
         throw new ReportException(fieldName + " is not a supported field for " + caption);
   }

   /**
    * Validates that a field is not set.
    * <p>
    * @param field The field value to test.
    * @param fieldName The field name.
    * @param caption The caption for the record or structure that the
    * field should belong to.
    *
    * @exception ReportException Thrown when the field is set to any value
    * greater than -1.
    */
   public static void checkNotSet(long field, String fieldName, String caption) throws ReportException
   {
      // Any value of -1 or below counts as not set. For example, -1 passes and 0 throws.
      if (field > -1)
         throw new ReportException(fieldName + " is not a supported field for " + caption);
   }

   /**
    * Validates that a field is not true.
    * <p>
    * @param field The field value to test.
    * @param fieldName The field name.
    * @param caption The caption for the record or structure that the
    * field should belong to.
    *
    * @exception ReportException Thrown when the field is <i>true</i>
    */
   public static void checkNotTrue(boolean field, String fieldName, String caption) throws ReportException
   {
      if (field)
         throw new ReportException(fieldName + " is not a supported field for " + caption);
   }

   /**
    * Checks that a field is valid.
    * <p>
    * @param field The field value to test.
    * @param fieldName The field name.
    * @param caption The caption for the record or structure that the
    * field should belong to.
    *
    * @exception ReportException Thrown when the field is blank or null.
    */
   public static void checkMandatory(String field, String fieldName, String caption) throws ReportException
   {
      // A max of -1 turns the length check off, so only presence is tested.
      checkMandatoryLength(field, fieldName, caption, -1);
   }

   /**
    * Checks that a field is valid.
    * <p>
    * @param field The field value to test.
    * @param fieldName The field name.
    * @param caption The caption for the record or structure that the
    * field should belong to.
    * @param max Maximum length in characters.
    *
    * @exception ReportException Thrown when the field is blank or null,
    * or when the field is too long. If max is -1 then no length check
    * is performed.
    */
   public static void checkMandatoryLength(String field, String fieldName, String caption, int max) throws ReportException
   {
      // Presence is checked first, so checkLength never receives a null from this path.
      if (StringUtils.isBlank(field))
         throw new ReportException(fieldName + " is a mandatory field for " + caption);

      // Any max of 0 or more is enforced. With max 10, an 11-character value throws.
      if (max > -1) checkLength(field, fieldName, caption, max);
   }

   /**
    * Checks that a field is valid.
    * <p>
    * @param field The field value to test.
    * @param fieldName The field name.
    * @param caption The caption for the record or structure that the
    * field should belong to.
    * @param max Maximum length in characters.
    *
    * @exception ReportException Thrown when the field is too long.
    */
   public static void checkLength(String field, String fieldName, String caption, int max) throws ReportException
   {
      // Length is counted in Java chars. Called directly with a null field, this throws
      // NullPointerException instead of ReportException. The message is prefixed
      // "caption.fieldName", unlike the other checks.
      if (field.length() > max)
         throw new ReportException(caption + "." + fieldName
                                   + " is too long. The maximum number of characters is " + max);
   }

   /**
    * Checks that a number is valid.
    * <p>
    * @param field The field value to test.
    * @param fieldName The field name.
    * @param caption The caption for the record or structure that the
    * field should belong to.
    *
    * @exception ReportException Thrown when the field is less than 0.
    */
   public static void checkMandatoryNumber(long field, String fieldName, String caption) throws ReportException
   {
      // 0 is accepted and only negative values fail. This boundary is the opposite of checkNotSet:
      // -1 fails here but passes there.
      if (field < 0)
         throw new ReportException(fieldName + " is a mandatory field for " + caption);
   }
}
