package app.clinical;

import java.util.List;

/**
 * Runs a patient through a Report using JoinedReportRunner.
 */
public class ReportSupport extends JoinedReportRunner {

   /**
    * Created when the class is first used. Its constructor then installs the report data source on
    * the shared AppContext.
    */
   private static final ReportSupport INSTANCE = new ReportSupport();

   private ReportSupport() {
      // This replaces the source that AppContext held before.
      AppContext.getInstance().setSource(new ReportDataBridge());
   }

   public static ReportSupport getInstance() {
      return (INSTANCE);
   }

   /**
    * Builds a populated PatientEvaluation for a specific patient,
    * running the Report.
    * @param patient The Patient to be tested against the Criteria.
    * @param report The Report containing one or more Criteria.
    * @param state An evaluation state to be updated during processing.
    * @param supportingMeasurements Boolean flag to enable supporting measurements.
    * @param testExclusions If true then test for any exclusions; else ignore.
    * @return PatientEvaluation, created as default if the Report contains unsupported elements.
    */
   public static PatientEvaluation buildReport(Patient patient, Report report,
      EvaluationState state, boolean supportingMeasurements, boolean testExclusions) {
      // A report with unsupported elements is never run; the caller gets a default evaluation
      // instead.
      if (!getInstance().isSatisfiedBy(report)) {
         Log.info("Report: " + report.getUniqueId() + " contains elements that are not supported.");
         return PatientEvaluation.createDefault(patient, report);
      } else {
         return runReport(getInstance(), patient, report, state, supportingMeasurements, testExclusions);
      }
   }

   /**
    * Tests if the item is supported.
    * @returns true if the item and all descendents are known and supported.
    */
   private boolean findRuleItem(ConsultationTable item) {
      // Supported only when every line has a RuleFilter, no join is an event join, and every
      // joined report passes the same check, recursively.
      ConsultationDetails details = item.getLocationName();
      List lines = details.getLines();
      for (int i=0; i<lines.size(); ++i) {
         ConsultationRow line = (ConsultationRow) lines.get(i);
         RuleFilter handler = RuleFilter.create(line);
         if (handler == null) {
            // Hit an unknown line type so the item criteria is unsupported.
            return false;
         }
      }
      List footers = details.getFooters();
      for (int i=0; i<footers.size(); ++i) {
         ConsultationGroup footer = (ConsultationGroup) footers.get(i);
         if (JoinedReportRunner.isEventJoin(footer)) {
            // Any join on events makes this item unsupported.
            return false;
         }
         ConsultationTable secondary = footer.getSecondary();
         // One unsupported joined report makes the whole item unsupported.
         if (!findRuleItem(secondary)) {
            return false;
         }
      }
      return true;
   }

   /**
    * If the configuration flag is set to true it will just rely on whether any
    * join candidates are found, otherwise every line and join is checked.
    * @param item Report to check.
    * @return true if the report is supported
    */
   public boolean isSatisfiedBy(ConsultationTable item) {
      // With the flag set, the item counts as supported exactly when collectCandidates returns
      // null or an empty list; otherwise the recursive walk decides.
      if (ClientProperties.getBoolean(ConfigKey.USE_NEW_WAY_CHECK_REPORT_IS_SUPPORTED)) {
         return DataList.isNullOrEmpty(JoinedReportRunner.collectCandidates(item));
      } else {
         return findRuleItem(item);
      }
   }

   /** Sets return lists */
   protected void initResult(PatientEvaluation evaluation) {
      // Evaluation results are held as DataList items and KeyValueMap maps.
      evaluation.setItemClass(DataList.class);
      evaluation.setMapClass(KeyValueMap.class);
   }

   /**
    * @return true if the supplied item should be included within
    * criteria filtering; always true here.
    * @param details Patient.
    * @param item The item to be tested.
    * @param result PatientEvaluation.
    * @param state EvaluationState for shared data.
    */
   protected boolean checkInstanceSpecific(
      Patient details, ConsultationTable item, PatientEvaluation result,
      EvaluationState state) {
      // No per-instance filtering is done, so every item is included.
      return true;
   }

   /**
    * Returns flag for whether first item is valid.
    */
   protected boolean evaluateFirst(ConsultationTable item, boolean flag) {
      return flag;
   }

   /**
    * Returns flag for whether second item is valid.
    */
   protected boolean evaluateSecond(ConsultationTable item, boolean flag) {
      return flag;
   }

   /**
    * Returns a ConsultationRow for the start of the report:
    * a new definition with where id 1709 and parameter 1.
    */
   protected ConsultationRow getStartItem(ConsultationDetails details) {
      // Each call returns a new unsaved definition, so callers never share one copy.
      ReportDefinition item = new ReportDefinition();
      item.setWhereId(1709);
      item.addIntParameter(1);
      return (item);
   }

   /**
    * Returns a ConsultationRow for the end of the report:
    * a new definition with where id 1704 and parameter 17.
    */
   protected ConsultationRow getEndItem(ConsultationDetails details) {
      // Each call returns a new unsaved definition.
      ReportDefinition item = new ReportDefinition();
      item.setWhereId(1704);
      item.addIntParameter(17);
      return (item);
   }

   /**
    * @return true if the join requires the lines to considered in order.
    */
   protected boolean isSequential() {
      // Join lines are not required to be in order.
      return false;
   }

   /**
    * @return true if the fallback item should be looked up.
    */
   public boolean needsFallbackLookup(ConsultationDetails details) {
      return true;
   }

   /**
    * Returns the fallback ConsultationRow:
    * a new definition with where id 1422 and parameter 2.
    */
   public ConsultationRow findFallbackItem(ConsultationDetails details) {
      // Each call returns a new unsaved definition. needsFallbackLookup is always true, so this is
      // always used.
      ReportDefinition item = new ReportDefinition();
      item.setWhereId(1422);
      item.addIntParameter(2);
      return (item);
   }

   /**
    * @return true if on first match failure all other clauses will also fail.
    */
   protected boolean stopsEarly() {
      // Evaluation continues after a failed clause.
      return false;
   }

   /**
    * @return true if PatientEvaluation should keep the details from each join.
    */
   protected boolean keepsResults() {
      // Details from each join are not kept.
      return false;
   }

   /**
    * @return true if the supplied type of event is to be handled by this.
    */
   public boolean isHandledType(Long value) {
      // No event type is handled here; every type counts as a comparison type below.
      return false;
   }

   /**
    * @return true if the supplied type is a valid comparison type (ie not a join).
    */
   public boolean isComparisonType(Long value) {
      return true;
   }

}
