/*
 * Supplies the blood pressure hooks for ConsultationGrouper. It filters and orders diagnoses,
 * indexes them by unique id, and keys them by template version and sequence. It resolves a
 * condition from each pinned event's read code and builds BloodPressureEntry pairs from a
 * diastolic and a systolic event. Each static entry point sets one configuration flag, read from
 * ClientProperties, before running the inherited grouping or pairing pass.
 */
package app.clinical;

import java.util.List;

public class BloodPressurePairer extends ConsultationGrouper {

   public static DataList buildPairs(Patient patient, DataList diagnoses) {
      BloodPressurePairer grouper = new BloodPressurePairer();
      grouper.setGroupingEnabled(ClientProperties.getBoolean(ConfigKey.GROUP_BPS_NEW_WAY_USING_PARENT_DIAG));
      List diadia = grouper.buildDiagnosisList(patient, diagnoses);
      return new DataList(diadia);
   }

   public static void registerParentDiagnosis(DataList diagnoses, Patient patient) {
      BloodPressurePairer grouper = new BloodPressurePairer();
      grouper.setPairingEnabled(ClientProperties.getBoolean(ConfigKey.SET_KEY_PARENT_SYSTOLIC_DIAGNOSIS_FOR_BPS));
      grouper.pairEntries(diagnoses, patient);
   }

   /**
    * Keys each diagnosis by its template version id and sequence, for example "v1_3". Diagnoses
    * with a blank version are left out of the map.
    */
   protected KeyValueMap buildTemplateKeys(Patient patient, List diagnoses) {
      KeyValueMap keys = new KeyValueMap();
      for (int i = 0; i < diagnoses.size(); i++) {
         ClinicalEvent diagnosis = (ClinicalEvent) diagnoses.get(i);
         String keyVersion = diagnosis.getTemplateVersionUniqueId();
         long keySequence = diagnosis.getTemplateSequenceNumber();
         if (!StringUtils.isBlank(keyVersion))
            keys.put(diagnosis, keyVersion + "_" + keySequence);
      }
      return keys;
   }

   /**
    * Unpinned events get no condition. Otherwise the read code must equal a condition's systolic
    * or diastolic code, else the result is null.
    */
   protected BloodPressureCondition conditionOf(ClinicalEvent report) {
      if (!report.isPinned()) {
         return null;
      }
      return BloodPressureCondition.fromLabel(report.getReadCode());
   }

   /**
    * restored becomes the systolic half and broken the diastolic half. Laterality is looked up
    * only from the systolic event.
    */
   protected BloodPressureEntry createBloodPressureEntry(ClinicalEvent broken, ClinicalEvent restored,
         BloodPressureCondition unit, Event event, Patient patient) {
      BloodPressureEntry pair = new BloodPressureEntry();
      pair.setCondition(unit.getUnit());
      pair.setEvent(event);
      pair.setSystolic(restored);
      pair.setDiastolic(broken);

      if (restored != null) {
         pair.findLateralitySide(restored);
      }

      // The diastolic event is linked to the systolic one as its parent only when four conditions
      // hold: grouping is on, both events were created in this save, and the diastolic event has
      // no default value.
      if (isGroupingEnabled() && broken != null && broken.getInsertModeCreatedThisSave() &&
            restored != null && restored.getInsertModeCreatedThisSave()) {
         if (broken.getDefaultValue() == null) {
            broken.setParentDiagnosisUid(restored.getUniqueId());
         }
      }
      return pair;
   }

   /**
    * Remove entries from list which are not blood Pressure diagnosis
    */
   @Override
   protected DataList filterEntries(DataList diagnoses) {
      // Removes in place every entry that ENTRY_FILTER rejects and returns the same list.
      diagnoses.removeIf(SummaryProvider.ENTRY_FILTER.negate());
      return diagnoses;
   }

   /**
    * Some entries/diagnoses order by date + init time
    */
   @Override
   protected void pruneEntries(DataList diagnoses) {
      // Sorts in place with TaskComparator. Nothing is removed.
      diagnoses.sortBy(new TaskComparator());
   }

   @Override
   protected KeyValueMap indexEntries(DataList diagnoses) {
      KeyValueMap result = new KeyValueMap();
      for (int i = 0; i < diagnoses.size(); i++) {
         ClinicalEvent diagnosis = (ClinicalEvent) diagnoses.get(i);
         result.put(diagnosis.getUniqueId(), diagnosis);
      }
      return result;
   }

   protected void linkToParent(ClinicalEvent child, ClinicalEvent parent) {
      child.setParentDiagnosisUid(parent.getUniqueId());
   }

   // Generic grouper entry points delegating to the blood pressure typed versions

   @Override
   protected void linkPair(ColumnMetadata child, ColumnMetadata parent) {
      // These casts limit the generic hooks to ClinicalEvent, BloodPressureCondition,
      // Event and Patient. Any other type throws ClassCastException.
      linkToParent((ClinicalEvent) child, (ClinicalEvent) parent);
   }

   @Override
   protected ClinicalRecord createPair(ColumnMetadata broken, ColumnMetadata restored,
         PeriodFilter unit, ExpiringRecord event, Patient patient) {
      // Like linkPair, these casts throw ClassCastException for arguments of any other type.
      return createBloodPressureEntry((ClinicalEvent) broken, (ClinicalEvent) restored,
            (BloodPressureCondition) unit, (Event) event, patient);
   }

   @Override
   protected PeriodFilter resolveCondition(ColumnMetadata report) {
      return conditionOf((ClinicalEvent) report);
   }

   @Override
   protected KeyValueMap buildKeyMap(Patient patient, List diagnoses) {
      return buildTemplateKeys(patient, diagnoses);
   }

}
