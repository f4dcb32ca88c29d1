package app.clinical;

/** Stores information about the state of user entry of a single answer. */
public class AssessmentQuestionState implements Renderable
{
   private AssessmentWidget assessmentWidget = null;
   private Question2 question = null;
   private Answer2 selectedAnswer = null;
   
   /**
    * The parent and question are set once and never changed.
    */
   public AssessmentQuestionState(AssessmentWidget parent, Question2 q)
   {
      assessmentWidget = parent;
      question = q;
   }

   public AssessmentWidget getAssessmentWidget()
   {
      return assessmentWidget;
   }
   
   public Question2 getQuestion()
   {
      return question;
   }
   
   public Answer2 getSelectedAnswer()
   {
      return selectedAnswer;
   }

   /**
    * Bound to the SelectedAnswer property of the question's dropdown. Null means unanswered.
    */
   public void setSelectedAnswer(Answer2 a)
   {
      selectedAnswer = a;
   }
}
