/*
 * Holds the entry state of one question in a scored assessment: the owning AssessmentWidget, the
 * question and the chosen answer. The answer toggle writes the choice through the SelectedAnswer
 * property, and null means unanswered.
 */
package app.clinical;

/** Stores information about the state of user entry of a single answer. */
public class AssessmentQuestionState implements Renderable
{
   private AssessmentWidget assessmentWidget = null;
   private ScoredQuestion question = null;
   private ScoredAnswer selectedAnswer = null;
   
   public AssessmentQuestionState(AssessmentWidget parent, ScoredQuestion q)
   {
      assessmentWidget = parent;
      question = q;
   }

   public AssessmentWidget getAssessmentWidget()
   {
      return assessmentWidget;
   }
   
   public ScoredQuestion getQuestion()
   {
      return question;
   }
   
   public ScoredAnswer getSelectedAnswer()
   {
      return selectedAnswer;
   }

   public void setSelectedAnswer(ScoredAnswer a)
   {
      selectedAnswer = a;
   }
}
