/*
 * Administers a scored assessment as a notes control. The constructor makes one
 * AssessmentQuestionState per question, and that list is shared with the AssessmentQuestionsWidget
 * that edits it. loadValue restores notes from the pinned recorded results and answers from result
 * links keyed by question id. addToEvent passes every question with its answer, possibly null, to
 * the assessment to create entries, and reset clears all answers and refreshes the score.
 */
package app.clinical;

import java.util.HashMap;

/** Manages the administration of a multi-part assessment tool. */
public class AssessmentWidget extends NotesControl
{
   /**
    * Kept in the same order as the assessment's questions; the questions widget relies on that
    * order when it pairs them by index.
    */
   private DataList entries = new DataList();

   public AssessmentWidget(CTV3ScoredAssessment eo)
   {
      super(eo);
      DataList questions = eo.getQuestions();
      for (int i = 0; i < questions.size(); i++)
      {
         ScoredQuestion question = (ScoredQuestion)questions.get(i);
         AssessmentQuestionState qs = new AssessmentQuestionState(this, question);
         entries.add(qs);
      }
   }

   @Override
   public void loadValue(Patient p)
   {
      CTV3ScoredAssessment assessment = (CTV3ScoredAssessment)getEntity();
      //Collect the pinned results recorded for this assessment; at most one is expected
      DataList diagnoses = p.findEntries(assessment, false);
      DataList filtered = new DataList();
      for (int i = 0; i < diagnoses.size(); i++)
      {
         ClinicalEvent d = (ClinicalEvent)diagnoses.get(i);
         if (d.isPinned())
            filtered.add(d);
      }
      // More than one pinned result is logged with the list dumped, but all of them still go on to
      // loadNotes.
      int size = filtered.size();
      if (size > 1)
      {
         DataList.dump(filtered);
         DiagnosticLog.logErrorMessage("Expected zero or one numeric for a scored assessment template entry, found " + size);
      }
      loadNotes(filtered, p, false);

      //Restore the selected answers from the recorded result links
      HashMap answers = p.getResultLinks(assessment);
      for (int i = 0; i < entries.size(); i++)
      {
         AssessmentQuestionState qs = (AssessmentQuestionState)entries.get(i);
         // Questions with no recorded link keep whatever answer they already hold.
         CTV3ScoredAssessmentLink rl = (CTV3ScoredAssessmentLink)answers.get(qs.getQuestion().getQuestionId());
         if (rl != null)
         {
            applyAnswer(qs, rl);
         }
      }
   }

   private void applyAnswer(AssessmentQuestionState qs, CTV3ScoredAssessmentLink rl)
   {
      // A missing id on either side becomes -1, so a link with no answer id selects the first
      // answer that also lacks one.
      long expectedAnswerId = Numbers.unboxOr(rl.getAnswerId(), -1L);
      AnswerMap answersMap = qs.getQuestion().buildAnswerMap();
      for (int i = 0; i < answersMap.size(); i++)
      {
         ChoiceEntry lp = (ChoiceEntry)answersMap.get(i);
         ScoredAnswer answer = (ScoredAnswer)lp.getValue();
         if (answer != null)
         {
            long answerId = Numbers.unboxOr(answer.getAnswerId(), -1L);
            if (answerId == expectedAnswerId)
            {
               qs.setSelectedAnswer(answer);
               // Only the first answer with a matching id is taken.
               break;
            }
         }
      }
   }

   @Override
   protected Toggleable newWidget(MobileScreen ui)
   {
      return new AssessmentQuestionsWidget(ui, (CTV3ScoredAssessment)getEntity(), entries, this);
   }

   @Override
   protected String getValueText()
   {
      Log.logInvalidMethod();  //Not usable for an assessment.
      return "";
   }

   @Override
   public boolean hasValue()
   {
      // True as soon as any question has an answer; when every question is unanswered, or there
      // are none, the result is false.
      int c = 0;
      while (c < entries.size())
      {
         AssessmentQuestionState qs = (AssessmentQuestionState)entries.get(c++);
         if (qs.getSelectedAnswer() != null)
            return true;
      }
      return false;
   }

   @Override
   public void addToEvent(Patient p)
   {
      KeyedCollection answers = new KeyedCollection();
      for (int i = 0; i < entries.size(); i++)
      {
         AssessmentQuestionState qs = (AssessmentQuestionState)entries.get(i);
         answers.put(qs.getQuestion(), qs.getSelectedAnswer());
      }
      ((CTV3ScoredAssessment)getEntity()).createEntries(p, getDtEvent(), answers);
   }

   /** Reset the UI elements.
    */
   @Override
   public void reset()
   {
      for (int i = 0; i < entries.size(); i++)
      {
         ((AssessmentQuestionState)entries.get(i)).setSelectedAnswer(null);
      }
      Widget2 t = getWidget();
      // When getWidget returns anything other than an AssessmentQuestionsWidget, such as null,
      // only the answers are cleared and no score line is refreshed.
      if (t instanceof AssessmentQuestionsWidget)
         ((AssessmentQuestionsWidget)t).getDefaultShadowMapKey();
   }
}
