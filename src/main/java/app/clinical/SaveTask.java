/*
 * Builds a questionnaire report for the current patient from the filtered answers. Unless the
 * questionnaire needs ownership verification, it also adds each scored result to the patient. It
 * reads only the template and the ODS code from the save screen. It runs through produce on a
 * background task and returns the patient for SaveCallback.
 */
package app.clinical;

class SaveTask implements Producer {

  final DataList answers;
  final QuestionnaireSaveScreen screen;

  /*package*/ SaveTask(QuestionnaireSaveScreen a_screen, DataList a_answers) {
    screen = a_screen;
    answers = a_answers;
  }

  public Patient save() {
    Patient patient = PatientCache.getPatientForSwitch();

    // Both maps start empty and are filled by createOrUpdate. The keys of answerMap later become
    // the result list.
    KeyValueMap answerMap = new KeyValueMap();
    KeyValueMap otherMap = new KeyValueMap();

    // Construct the report from the answers
    AnsweredQuestionnaire report = AnsweredQuestionnaire
                                     .createOrUpdate(patient,
                                       screen.questionnaire,
                                       null,
                                       answers,
                                       true,
                                       AnsweredQuestionnaire.MODE_UPDATE,
                                       answerMap,
                                       new DataList(),
                                       otherMap);

    // A blank or null ODS code leaves the report's organisation code as it was created.
    if (!StringUtils.isBlank(screen.patientOdsCode)) {
      report.setOrgOdsCode(screen.patientOdsCode);
    }

    // This will be used to find the ones that were removed.
    DelimitedSet answerTags = new DelimitedSet(patient.getRelationships());

    if (!screen.questionnaire.isOwnershipRequiresVerification()) {
      // Collect all the results
      DataList results = answerMap.keyList();

      // Adds the results held in otherMap to the list taken from answerMap's keys.
      AnsweredQuestionnaire.collectResults(screen.questionnaire, otherMap, results);

      for (int i = 0; i < results.size(); i++) {
        ScoredItem result = (ScoredItem) results.get(i);

        // Add the observations to the patient
        result.addToReport(patient, screen.questionnaire);
      }

      // Only when this setting is on are the relationships read again after the results were added
      // and compared with the earlier snapshot.
      if (ClientProperties.getBoolean(ConfigKey.SET_KEY_PARENT_SYSTOLIC_DIAGNOSIS_FOR_BPS)) {
        DataList removedAnswers = CollectionUtils.difference(new DelimitedSet(patient.getRelationships()), answerTags);

        BloodPressurePairer.registerParentDiagnosis(removedAnswers, patient);
      }
    }

    return patient;
  }

  @Override public Object produce() {
    return save();
  }

}
