/*
 * Describes one consultation field through fixed return values; its label and abbreviation are
 * looked up through TranslationCalls.
 */
package app.clinical;

/**
 * Represents the TCM Analysis consultation field.
 */
public final class TcmAnalysisField extends ConsultationField {

   public TcmAnalysisField() {}

   @Override
   public short getFieldId() { return 15; }

   @Override
   public String getFieldCode() {return "TCMA"; }

   @Override
   public boolean isSimpleField() { return false; }

   @Override
   public boolean isValidValue(final long value) {

      // Only 3 and 4 pass; every other value, including 0, is rejected.
      return value == 3 || value == 4;
   }

   @Override
   public String getAbbreviation(final long index) {

      // The index is ignored, so every index gets the same abbreviation.
      return TranslationCalls.translateWithContext("A", "Consultation field title: Abbreviation of 'TCM Analysis'");
   }

   @Override
   public String getFullLabel(final long index) {

      return TranslationCalls.translateWithContext("TCM Analysis", "Consultation field title");
   }

   @Override
   public int getSortIndex() { return -1; }

   @Override
   public int getGroupIndex() { return -1; }

   @Override
   public short getFieldType() {return 1;}
}
