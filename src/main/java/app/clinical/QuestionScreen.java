/*
 * Shows one questionnaire question for a section, hands the question and its answer to a
 * QuestionScreen2 pager built in createLayout, and finishes once the question is answered. The
 * screen advances through tryAdvance when Next is pressed. It also advances for a calculated
 * question whose view is a DataConnect, when that view reports a selection and the answer is not
 * empty. That listener is added in onResume and removed in onPause, both found through
 * autoAdvanceListener. createLayout must have set pager before onResume runs.
 */
package app.clinical;

class QuestionScreen extends MobileScreen implements SelectionListener
{
  public QuestionScreen(Template template, Question question,
    Section group)
  {
    super();
    this.group = group;
    this.question = question;
    // With a null question no answer is created, so answer stays null and isReady returns false.
    if ( question != null )
    {
      //Create the answer to the questions in this section
      this.answer = question.createAnswerForSection(group);
    }

    setTitle(template.getName2());
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // Shows whatever setQuestionsRemainingText stored before the resume, or the empty string if it
    // was never called.
    pager.setHint(this.questionsRemainingText);

    {
      // Subscribing here and unsubscribing in onPause keeps the screen registered only while it is
      // visible, so a paused screen is never advanced by selections.
      final DataConnect listenTo = autoAdvanceListener();
      if ( listenTo != null ) { listenTo.addListener(this); }
    }
  }

  /**
   * Returns the pager's view only for a calculated question whose view implements DataConnect, and
   * null in every other case. For a calculated question under a parent flow it also logs the
   * question ID, class and questionnaire ID.
   */
  private DataConnect autoAdvanceListener()
  {
    if ( (question != null) && question.isCalculated() )
    {
      final Toggleable view = pager.getView();
      if ( view instanceof DataConnect ) { return (DataConnect)view; }
      final String questionId = question.getQuestionId();
      final Class questionClass = question.getClass();
      String questionnaireId = "";
      final QuestionnaireFlow questionnaireOrNull =
        (QuestionnaireFlow)getParentScreen();
      if ( questionnaireOrNull != null )
      {
        final Template questionnaire =
          questionnaireOrNull.getQuestionnaire();
        questionnaireId = questionnaire.getUniqueId();

        DiagnosticLog.logWithSource(
          "Got a question with ID " +questionId +
          ", class " +questionClass +
          " and questionnaire ID " +questionnaireId +
          " that I want to auto advance on but I can't listen to the widget.",
          questionClass.toString()
        );
      }
    }

    return null;
  }

  @Override
  public void onPause()
  {
    super.onPause();

    {
      final DataConnect listenTo = autoAdvanceListener();
      if ( listenTo != null ) { listenTo.removeListener(this); }
    }
  }

  /**
   * Ready means a non-null question whose answer is not empty by that question's own isAnswerEmpty
   * test.
   */
  public boolean isReady()
  {
    if ( question != null )
    {
      //Ready once the question has an answer
      return !question.isAnswerEmpty(answer);
    }

    return false;
  }

  @Override
  public Toggleable createLayout()
  {
    // pager is created only here, yet onResume, onPause and onSelect all read it, so they depend
    // on createLayout having run first.
    pager = new QuestionScreen2(this, group, question,
      answer);

    BoxLayout2 outerLayout = newFlexRow(Orientation.VERTICAL);
    outerLayout.setPadding(
      Spacing.PADDING, Spacing.PADDING, Spacing.PADDING,
      Spacing.PADDING
    );

    outerLayout.add(this.pager);

    setFloatingActionButtonTx("Next");

    return outerLayout;
  }

  private QuestionScreen2 pager = null;

  @Override
  public boolean handleCustomButton(String actionName)
  {
    // Only the Next action is handled; returning false for any other lets the caller process it.
    if ( actionName.equals("Next") )
    {
      tryAdvance();
      return true;
    }
    else
    {
      return false;
    }
  }

  private void tryAdvance()
  {
    // finish runs only after validateScreen passes, so a failed validation leaves the screen open.
    if ( validateScreen() ) { finish(); }
  }

  public Question getQuestion()
  {
    return question;
  }

  public Answer getAnswer()
  {
    return answer;
  }

  public void setQuestionsRemainingText(String val)
  {
    this.questionsRemainingText = val;
  }

  @Override
  public void onSelect(DataConnect item)
  {
    // Only selections from this screen's own pager view can advance it, and then only with a
    // non-empty answer. Any other source is reported as unrecognised.
    if ( item == pager.getView() )
    {
      boolean answered = !question.isAnswerEmpty(answer);
      if ( answered ) { tryAdvance(); }
    }
    else
    {
      DataConnectAdapter.reportUnrecognised(item);
    }
  }

  private Section group = null;
  private Question question = null;
  private Answer answer = null;
  private String questionsRemainingText = "";
}
