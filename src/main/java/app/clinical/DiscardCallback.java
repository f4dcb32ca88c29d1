/*
 * Handles the discard-answers confirmation: accepting cancels the owning questionnaire flow, and
 * rejecting does nothing.
 */
package app.clinical;

class DiscardCallback implements ShareDecision {

  final QuestionnaireFlow owner;

  /*package*/ DiscardCallback(QuestionnaireFlow a_owner) {
    owner = a_owner;
  }

  @Override public void accept() {
    owner.cancelQuestionnaire();
  }

  @Override public void reject() {
  }

}
