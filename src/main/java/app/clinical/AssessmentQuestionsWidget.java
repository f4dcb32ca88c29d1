/*
 * Builds the screen for a scored assessment: one answer toggle per question, then a running score
 * line and an error line. Each toggle writes into the matching AssessmentQuestionState from a list
 * shared with AssessmentWidget, and every selection recomputes the total from those states. check
 * validates the total through the assessment and shows any messages it returns.
 */
package app.clinical;

import java.util.Collection;

/** Manages a widget that collects all of the questions and answers that make up
 * an assessment tool.
 */
public class AssessmentQuestionsWidget extends CompoundWidgetBase
                                       implements SelectionListener,
                                                  ErrorDisplayable,
                                                  Validator
{
   private CTV3ScoredAssessment assessment = null;
   /**
    * Shared with AssessmentWidget, which builds one state per question in question order;
    * buildLayout pairs them with the questions by index.
    */
   private DataList answerEntries = null;
   private AssessmentWidget parentWidget = null;
   private TextView scoreLabel = null;
   private TextView errorLabel = null;
   
   public AssessmentQuestionsWidget(MobileScreen ui, CTV3ScoredAssessment a, DataList entries, AssessmentWidget parent)
   {
      super(ui);
      assessment = a;
      answerEntries = entries;
      parentWidget = parent;
      prepareLayout();
   }
   
   @Override
   protected ActionableLayout buildLayout(MobileScreen ui)
   {
      DataList q = assessment.getQuestions();
      BoxLayout2 layout = ui.newFlexRow(Orientation.VERTICAL);

      for (int i = 0; i < q.size(); i++)
      {
         ScoredQuestion question = (ScoredQuestion)q.get(i);
         // Assumes entry i belongs to question i, as the AssessmentWidget constructor adds the
         // states in the same order as the questions.
         AssessmentQuestionState qs = (AssessmentQuestionState)answerEntries.get(i);
         
         String questionText = question.getText();
         AnswerMap answers = question.buildAnswerMap();
         boolean mandatory = question.isMandatory();
         
         layout.add(ui.newAlertTx(questionText));
         TextItemView selection = ui.newToggle(false);
         selection.setOptions(answers);
         selection.setSourceObject(qs);
         selection.setSourceProperty("SelectedAnswer");
         selection.setRequired(mandatory);
         selection.addSelectionListener(this);
         layout.add(selection);
      }

      scoreLabel = ui.newStyledBodyLabel(0);
      layout.add(scoreLabel);
      errorLabel = ui.newStyledBodyLabel(0);
      errorLabel.setStyle(TextStyle.CAPTION_WARNING);
      layout.add(errorLabel);
      
      // Shows the score for any answers already loaded; scoreLabel is only assigned above, so this
      // call must stay after it.
      getDefaultShadowMapKey();
      return layout;
   }

   /** Respond to a change in selected answers.
    *  
    *  @param  source  Not used.
    */
   @Override
   public void onSelect(DataConnect source)
   {
      getDefaultShadowMapKey();
      // A new selection clears messages left by a failed check until check runs again.
      errorLabel.setText("");
   }
   
   /**
    * Writes the assessment label, then the formatted total and its units joined by a space, into
    * the score line.
    */
   public void getDefaultShadowMapKey()
   {
      String assessmentText = assessment.getDisplayLabel();
      String scoreFormatted = assessment.formatScore(totalScore());
      String units = assessment.getUnits();
      String scoreText = StringUtils.join(" ", new String[]{scoreFormatted, units});
      
      String totalText = TempBuffers.concatAll(assessmentText, ": ", scoreText);
      scoreLabel.setText(totalText);
   }

   private float totalScore()
   {
      // Unanswered questions add nothing, so answers scoring 2 and 3 with one question skipped
      // give a total of 5.
      float result = 0;
      for (int i = 0; i < answerEntries.size(); i++)
      {
         AssessmentQuestionState qs = (AssessmentQuestionState)answerEntries.get(i);
         ScoredAnswer selectedAnswer = qs.getSelectedAnswer();
         if (selectedAnswer != null)
            result += selectedAnswer.getScore();
      }
      return result;
   }
   
   @Override
   public boolean check()
   {
      DataList errors = assessment.validateScore(totalScore());
      if (! DataList.isNullOrEmpty(errors))
      {
         // Each validation message is shown separated from the next by a blank line, and check
         // fails.
         setErrorText(DataList.join((Collection)errors, "\r\n\r\n"));
         return false;
      }
      else
         return true;
   }

   @Override
   public void setErrorText(String error)
   {
      errorLabel.setText(error);
   }

   @Override
   public CharSequence getError()
   {
      return errorLabel.getText();
   }
   
}
