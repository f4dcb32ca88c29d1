/*
 * Declares exactly two questionnaire modes, MODE_SAVE and MODE_VIEW.
 */
package app.clinical;

public enum QuestionnaireMode {
  MODE_SAVE,
  MODE_VIEW
}
