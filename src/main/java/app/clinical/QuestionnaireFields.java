/*
 * Holds questionnaire string keys and two int values as interface constants, reachable through the
 * type name or any implementing class, together with those inherited from QuestionnaireFieldNames.
 */
package app.clinical;

/**
 * Field identifiers for questionnaire form data mapping and storage.
 */
public interface QuestionnaireFields extends QuestionnaireFieldNames {
    /**
     * Each key is a case-sensitive string, so changing its case, such as questionId to QuestionId,
     * makes it a different key.
     */
    String QUESTION_ID = "questionId";
    String QUESTION_NUMBER = "questionNumber";
    String SCORE_ID = "scoreId";
    String MANDATORY = "mandatory";
    String RGB = "rgb";
    String ANSWER_TEXT = "answerText";
    String SCORING_TYPE = "scoringType";

    String SCORE = "score";
    String ANSWER_NUMBER = "answerNumber";
    String ANSWER_UNIQUE_ID = "answerUniqueId";

    String QUESTIONNAIRE_ID = "questionnaireId";
    String NAME = "name";
    String DESCRIPTION = "description";
    String APPLICABLE_TO_MALES = "applicableToMales";
    String APPLICABLE_TO_FEMALES = "applicableToFemales";
    String NUMBER = "number";
    String SHORT_ANSWER = "shortAnswer";
    String DT_LAST_COMPLETED = "dtLastCompleted";
    String CATEGORY = "category";
    String SHOW_SCORE = "showScore";

    int MAX_QUESTIONS = 6000;
    int FIFTY = 50;
    /**
     * Unlike the lower camelCase keys around them, these two keys begin with a capital letter.
     */
    String PATIENT_SIGNATURE = "PatientSignature";
    String LABEL = "label";
    String PATIENT_NOTE = "PatientNote";
    String TAG_T = "t";
    String TAG_TX = "tx";
    String TAG_BD = "bd";
    String TAG_FD = "fd";
    String TAG_P = "p";
    String TAG_S = "s";
}
