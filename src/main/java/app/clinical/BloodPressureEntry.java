/*
 * Represents one blood pressure reading as a pair of clinical events, systolic and diastolic, with
 * a measuring condition and an optional laterality diagnosis. It formats the pair for display and
 * summaries and parses typed text such as "120/80" into two integers. It also exposes the two
 * events through the generic period and ordering accessors that ClinicalRecord requires.
 * getPrevious and getNext split the pair into entries that each hold only one half.
 */
package app.clinical;

/**
 * Blood pressure entry stores systolic and diastolic ctv3 code values.
 *
 */
public final class BloodPressureEntry extends AbstractClinicalEntry implements SummaryProvider, ClinicalRecord {
   public static final String TYPE_NAME = "BloodPressure";
   /**
    * Describes text such as "120/80", "120 / 80" or "120 80": digits, an optional slash with
    * optional spaces, then digits.
    */
   public static final String VALUE_PATTERN = "[0-9]* ?/?(?<! ) ?[0-9]*";
   // -------------------------------------------------------------------------

   private BloodPressureType condition = BloodPressureType.UNSPECIFIED;
   private ClinicalEvent systolic = null;
   private ClinicalEvent diastolic = null;
   /**
    * Set by findLateralitySide or setLaterality. When non-null, its label is added to the display
    * text.
    */
   private QualifiedDiagnosis lateralitySide = null;

   /**
    * @return Numbers from all readings in sequence ex: [systolic, diastolic, systolic, diastolic, ...]
    */
   public static DataList flattenReadings(DataList readings) {
      // Every reading must be a BloodPressureEntry. A missing half is skipped, so a reading with
      // only a systolic value adds one number and the later pairs shift by one position.
      DataList result = new DataList();

      for (int i = 0; i < readings.size(); i++) {
         BloodPressureEntry reading = (BloodPressureEntry) readings.get(i);
         result.addNonNull(reading.getSystolic());
         result.addNonNull(reading.getDiastolic());
      }

      return result;
   }

   /**
    * Scans every linked entry, casting each to QualifiedDiagnosis, and keeps the last one in the
    * "LATERALITY_SIDE" section. If none matches, the current laterality is left as it was.
    */
   public void findLateralitySide(ClinicalEvent p) {
      DataList linkedEntries = p.getLinkedEntries();
      QualifiedDiagnosis candidate = null;
      for (int i = 0; i < linkedEntries.size(); i++) {
         candidate = (QualifiedDiagnosis) linkedEntries.get(i);
         if (candidate.matchesSection("LATERALITY_SIDE"))
            this.lateralitySide = candidate;
      }
   }

   /** @return Blood pressure condition if one matched, else null */
   public static BloodPressureType findCondition(String text) {
      // Checks the types in declaration order and returns the first whose systolic or diastolic
      // key appears in the text.
      BloodPressureType[] values = BloodPressureType.values();
      for (int i = 0; i < values.length; i++) {
         String sys = values[i].getSystolicKey();
         String dia = values[i].getDiastolicKey();
         if (CodeMapping.containsCode(text, sys) || CodeMapping.containsCode(text, dia)) {
            return values[i];
         }

      }
      return null;
   }

   /** The reading as displayed, as getDisplayText. */
   public String getReadingText() {
      return getDisplayText();
   }

   public String getDisplayText() {
      StringBuilder buffer = new StringBuilder();

      buffer.append(TranslationCalls.translateWithContextAndArg("{0} mmHg", "This is a unit of blood pressure", formatReadingPair()));

      // The condition and the laterality each add a bracketed suffix. The systolic and diastolic
      // notes follow, each after a space.
      if (getCondition() != BloodPressureType.UNSPECIFIED) {
         buffer.append(" (");
         buffer.append(getCondition().getDescription());
         buffer.append(")");
      }

      if (getLaterality() != null) {
         buffer.append(" (");
         buffer.append(getLaterality().getCodeLabel());
         buffer.append(")");
      }

      appendNote(buffer, getSystolic());
      appendNote(buffer, getDiastolic());

      return buffer.toString();
   }

   private String formatReadingPair() {
      // A missing event gives -1, which formatPair treats as absent.
      int systolicValue = roundedValue(getSystolic());
      int diastolicValue = roundedValue(getDiastolic());
      return formatPair(systolicValue, diastolicValue);
   }

   public static String formatPair(int systolicValue, int diastolicValue) {
      String formattedVlaue = "";

      // Worked cases: (120, 80) gives "120 / 80", (120, -1) gives "120 / ", (-1, 80) gives " /
      // 80", and (-1, -1) gives the empty string.
      if (systolicValue > -1 || diastolicValue > -1) {
         formattedVlaue = systolicValue > -1 ? formattedVlaue + systolicValue : formattedVlaue;
         formattedVlaue = formattedVlaue + " / ";
         formattedVlaue = diastolicValue > -1 ? formattedVlaue + diastolicValue : formattedVlaue;
      }

      return formattedVlaue;
   }

   public static Pair parseReadingPair(String s) {
      // Slashes become spaces and runs of spaces collapse, so "120/80" and "120 / 80" both become
      // "120 80" before splitting.
      s = s.trim().replace('/', ' ').replaceAll(" +", " ");
      DataList measureList = StringUtils.splitToList(s, " ");

      // More than two tokens, such as "120 80 70", returns (-1, -1).
      if (measureList.size() > 2) {
         Log.debug("Using PxBloodPressure with more than 2 tokens. I shouldn't be able to do this.");
         return Pair.of(-1, -1);
      }

      int systolic = -1;
      int diastolic = -1;

      // One token gives (systolic, -1). A token that is not a number becomes -1 through the
      // lenient parse.
      if (measureList.size() >= 1)
         systolic = NumberUtils.parseIntLenient(measureList.getString(0), -1);

      if (measureList.size() == 2)
         diastolic = NumberUtils.parseIntLenient(measureList.getString(1), -1);

      return Pair.of(systolic, diastolic);
   }

   private int roundedValue(ClinicalEvent d) {
      if (d == null)
         return -1;
      // Rounds the score to the nearest integer, so a score of 120.6 shows as 121.
      return Math.round(d.getScore());
   }

   private void appendNote(StringBuilder result, ClinicalEvent p) {
      if (p == null)
         return;
      // Blank notes are skipped, so no stray space is added.
      String note = p.getNoteText();
      if (!StringUtils.isBlank(note)) {
         result.append(" ");
         result.append(note);
      }
   }

   @Override
   public boolean getShouldBeDisplayed () {
      return true;
   }

   @Override
   public DataList getSummaryLines(Patient patient) {
      String heading = TranslationCalls.translate("Blood pressure");
      return DataList.listOf(new String [] {heading, getDisplayText()});
   }

   @Override
   public String getShortSummaryWeightings () {
      // Two weighting entries, matching the heading cell and the reading cell that getSummaryLines
      // returns.
      return "%1;%1";
   }

   /**
    * Generate a summary to be viewed when hovering over the summary of event.
    *
    * @return summary details
    */
   @Override
   public DataList getDetailLines(Patient patient) {
      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public DataList getExtraSummaryWeightings() {
      return null;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public short getIcon() {
      return 36;
   }

   @Override
   public String getTypeDescription() {
      return "Blood Pressure";
   }

   @Override
   public void writeFields(XmlTag p, boolean encryptedFields) {
   }

   @Override
   public void readFields(XmlTag p) {
   }

   @Override
   public String getTagName() {
      return TYPE_NAME;
   }

   @Override
   public UniqueEntity newInstance () {
      return new BloodPressureEntry();
   }

   public BloodPressureType getCondition() {
      return this.condition;
   }

   public void setCondition(BloodPressureType locationName) {
      this.condition = locationName;
   }

   public ClinicalEvent getSystolic() {
      return this.systolic;
   }

   public void setSystolic(ClinicalEvent p) {
      this.systolic = p;
   }

   public ClinicalEvent getDiastolic() {
      return this.diastolic;
   }

   public void setDiastolic(ClinicalEvent p) {
      this.diastolic = p;
   }

   public QualifiedDiagnosis getLaterality() {
      return this.lateralitySide;
   }

   public void setLaterality(QualifiedDiagnosis p) {
      this.lateralitySide = p;
   }

   public FuzzyDate getEventDate() {
      return getDtEvent();
   }

   @Override
   public ExpiringRecord getConsultationI() {
      return getEvent();
   }

   @Override
   public BloodPressureType getResultStatus() {
      return getCondition();
   }

   @Override
   public int getPriority() {
      // Casts instead of rounding, so a systolic score of 120.6 gives 120 here but 121 in the
      // display text. Gives -1 when the event is missing.
      return getSystolic() != null ? (int) getSystolic().getScore() : -1;
   }

   @Override
   public int getSequence() {
      return getDiastolic() != null ? (int) getDiastolic().getScore() : -1;
   }

   @Override
   public ColumnMetadata getStartPeriod() {
      return getSystolic();
   }

   @Override
   public ColumnMetadata getEndPeriod() {
      return getDiastolic();
   }

   @Override
   public ClinicalRecord getPrevious() {
      // The returned entry shares this entry's event and condition but holds only the diastolic
      // half. Laterality is not copied.
      BloodPressureEntry entry = new BloodPressureEntry();
      entry.setEvent(getEvent());
      entry.setCondition(getCondition());
      entry.setDiastolic(getDiastolic());

      return entry;
   }

   @Override
   public ClinicalRecord getNext() {
      // Mirror of getPrevious: only the systolic half is carried over.
      BloodPressureEntry entry = new BloodPressureEntry();
      entry.setEvent(getEvent());
      entry.setCondition(getCondition());
      entry.setSystolic(getSystolic());

      return entry;
   }

   @Override
   public FuzzyDate getProvider() {
      return getEventDate();
   }
}
