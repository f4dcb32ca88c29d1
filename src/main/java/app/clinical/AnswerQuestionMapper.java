/*
 * Maps each Answer to its Question and serves as the key function when answers are indexed by
 * question.
 */
package app.clinical;

class AnswerQuestionMapper extends Transformer {

  final QuestionnaireSaveScreen screen;

  /*package*/ AnswerQuestionMapper(QuestionnaireSaveScreen a_screen) {
    screen = a_screen;
  }

  @Override public Object transform(Object input) {
    return questionOf((Answer) input);
  }

  public Question questionOf(Answer it) {
    return it.getQuestion();
  }

}
