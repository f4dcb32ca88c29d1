package app.clinical;

import java.util.LinkedHashMap;

/**
 * Base for patient record screens. The same object also serves as a record export source, titled
 * by getTitle().
 */
public abstract class NavigationAction implements RecordExportSource, NhsConstants {

   public abstract String getTitle();

   /** Navigation code used to build the image path */
   public abstract short getNavigationCode();

   /**
    * @return the fields to display under the folder.
    */
   public abstract LinkedHashMap getFields();

   public abstract int getActionId();

   /**
    * Returns the order of this entry in a list.
    * @return The order of this entry, -1 by default.
    */
   public int getPriority() {
      return -1;
   }

   /**
    * @return True if this entry is hidden.
    */
   public boolean isHidden() {
      return false;
   }

   // Static functions

   /**
    * Returns specialized subclass object based on requested action.
    * @param actionId The ActionID requested.
    * @return NavigationAction corresponding to the requested action.
    */
   public static NavigationAction forAction (int actionId) {
      // Only ids 51 to 57 have a specific section. Any other id is logged and falls back to
      // JournalSection, so this never returns null.
      switch (actionId)  {
      case 51:
         return new SummarySection();
      case 52:
         return new JournalSection();
      case 53:
         return ClinicalSection.create(53, (short) 3, (short) 2, 28);
      case 54:
         return new TimelineSection();
      case 55:
         return new RecordSection();
      case 56:
         return ClinicalSection.create(56, (short) 20, (short) 12, 27);
      case 57:
         return ClinicalSection.create(57, (short) 27, (short) 15, -1);
      }
      Log.debug("Unhandled navigation action: " + actionId + ", isJournalNavigationAction: " + ObservationTypeRegistry.containsCode(actionId));
      return new JournalSection();
   }

   /**
    * Returns the navigation actions for the available codes that are visible.
    * @return List of NavigationAction objects
    */
   public static DataList getAvailableActions() {
      // Only codes in the registry are offered, and each one must pass isVisibleForAction.
      final DataList codeList = ObservationTypeRegistry.getCodes();
      final DataList returnList = new DataList();
      for (int i = 0; i < codeList.size(); i++) {
         final int action = codeList.getInt(i);
         if (isVisibleForAction(action)) {
            returnList.add(NavigationAction.forAction(action));
         }
      }

      return returnList;
   }

   /** Returns false only when the configured list of visible screens applies and does not contain the action. */
   public static boolean isVisibleForAction(int action) {
      boolean visible = true;
      // The restriction applies only when both the role check and the flag hold. The action must
      // then appear in the list as its decimal string; for example, 53 as "53".
      if (Session2.isRoleSubCodeThree() && Session2.hasFlag("BrigidUseVisiblePatientRecordScreens")) {
         visible = Session2.getList("BrigidVisiblePatientRecordScreens").contains(Integer.toString(action));
      }
      return visible;
   }

   /**
    * @return Boolean if the activity is enabled.
    */
   public boolean isEnabled() {
      return true;
   }

   public static NavigationAction forSummarizable(SummaryProvider summaryProvider) {
      // DocumentFolder is tested first, so it wins for an object that matches more than one type.
      if (summaryProvider instanceof DocumentFolder) {
         return new SourceSection((DocumentFolder) summaryProvider);
      }
      if (summaryProvider instanceof DiagnosisHeader ) {
         return new DiagnosisEntriesSection((DiagnosisHeader) summaryProvider);
      } else if (summaryProvider instanceof ClinicalEvent) {
         final ClinicalEvent diagnosis = (ClinicalEvent) summaryProvider;
         return new RecordSectionSource(diagnosis.getReadCodeObject());
      }
      Log.debug("Unhandled summarizable " + summaryProvider.getClass());
      // Callers must handle null for any other provider type.
      return null;
   }

   /**
    * @see RecordExportSource
    */
   public void appendContent(StringBuilder sb) {
      EventSummaryRow.appendSections(sb, getFields());
   }

   /**
    * @see RecordExportSource
    */
   public String getPatientName() {
      return getTitle();
   }

   /**
    * @see RecordExportSource
    */
   public String getFileName() {
      return RecordExporter.getRecordTitle();
   }

   public boolean isRecordOnly() {
      return true;
   }

   public String getLabel() {
      // The image path is derived from getNavigationCode().
      return SummaryImages.getImagePath(getNavigationCode());
   }

   public boolean isAvailable() {
      // Follows isVisibleByDefault, so overriding that also changes availability and the empty
      // message.
      return isVisibleByDefault();
   }

   public boolean isVisibleByDefault() {
      return true;
   }

   /**
    * @return The actions to display in the overflow if available otherwise toolbar.
    */
   public DataList getOverflowActions() {
      final DataList actions = new DataList();
      // Export appears only in offline mode. The fitness toggle also needs offline mode and a
      // subclass that enables showsFitnessToggle.
      if (Session2.isOfflineMode()) {
         actions.add(SearchToolbarButton.create(
            "share",
            "Export Record", ToolbarVisibility.IF_ROOM, false));
      }
      if (Session2.isOfflineMode() && showsFitnessToggle()) {
         // The label offers the opposite of the current setting.
         if (ScreenSettings.isShowFitnessDataFromJournal()) {
            actions.add(SearchToolbarButton.create(
               "filter",
               "Hide fitness data", ToolbarVisibility.OVERFLOW_ONLY, false));
         } else {
            actions.add(SearchToolbarButton.create(
               "filter",
               "Show fitness data", ToolbarVisibility.OVERFLOW_ONLY, false));
         }
      }

      return actions;
   }

   /** Override to implement selection of whether fitness data is shown or not in a screen */
   protected boolean showsFitnessToggle() {
      return false;
   }

   /**
    * @return The message to display when the screen does not contain events.
    */
   public String getDescription() {
      return ScreenMessages.getEmptySectionMessage(isVisibleByDefault());
   }

   /**
    * Returns list of summary rows for the active patient, filtered by the supplied list of record types
    * @param rtlist List of record types to filter by, or null for no filtering
    * @return List of summary rows to display
    */
   public static DataList getSummaries (DataList rtlist) {
      final Patient patient = PatientCache.getActivePatient();
      DataList summaries = new DataList();

      if (patient != null) {
         final DataList eventListOfType = patient.getEventsOfType((short) 0);
         DataList eventList = new DataList();
         // A null rtlist keeps every event. Otherwise only events whose getEvent() is in the set
         // are kept.
         if (rtlist != null) {
            final LookupSet recordTypes = new LookupSet (rtlist);
            for (int i = 0; i < eventListOfType.size(); i++) {
               final SummaryProvider summary = (SummaryProvider) eventListOfType.get(i);
               if (recordTypes.contains(summary.getEvent())) {
                  eventList.add(summary);
               }
            }
         } else {
            eventList = eventListOfType;
         }

         summaries = EventSummaryRow.buildRows(eventList);
         // Template groups are merged with the last flag true only when the list is unfiltered.
         final boolean filteredForPatient = rtlist != null;
         final DataList templateEntries = patient.getTemplateEntries();
         EventSummaryRow.mergeGroups(summaries, templateEntries, !filteredForPatient);
     }

      // Sorting and removal also run when there is no active patient, on the empty list.
      summaries.sortBy(EventSummaryRow.ORDER);
      EventSummaryRow.removeAutomaticMethod(summaries);
      return (summaries);
   }

}
