package app.clinical;

/**
 * Adapter item for a questionnaire question
 */
class QuestionnaireItemLayout extends CompoundWidgetBase
{
  public QuestionnaireItemLayout(MobileScreen screen)
  {
    super(screen);
    prepareLayout();
  }

  @Override
  protected ActionableLayout buildLayout(MobileScreen screen)
  {
    BoxLayout2 panel = screen.newFlexRow(Orientation.VERTICAL);
    panel.setPadding(Spacing.PADDING, Spacing.PADDING_TOP, Spacing.PADDING, Spacing.PADDING);
    this.titleText = screen.newStyledBodyLabel(0);
    this.titleText.setStyle(TextStyle.TITLE_SMALL);
    panel.add(this.titleText);

    questionText = screen.newAlert();
    panel.add(questionText);

    answerView = screen.newVerticalBox();
    panel.add(answerView);

    answerText  = screen.newAlert();
    // The answer text sits inside answerView, so hiding answerView hides the answer as well.
    answerView.bindModel(this.answerText);

    return panel;
  }

  /**
   * @param question The question to display
   * @param answer The corresponding answer
   */
  public void showQuestionAndAnswer(Question question, Answer answer)
  {
    // These defaults apply when the question is null: the title becomes "Unknown question" and the
    // question text is empty.
    String questionNumber = TranslationCalls.translate("Unknown question");
    String questionText = "";

    //Process the title and question text if we have a question
    if ( question != null )
    {
      questionNumber = question.getQuestionNumber();
      questionText = question.getHtmlQuestion();
    }

    //Display the question number as the title
    boolean showTitle = !StringUtils.isEmpty(questionNumber);
    // With an empty question number the title is hidden, and its earlier text is left as it was.
    if ( showTitle )
    {
      titleText.setText(
        TranslationCalls.translateWithArg("Question {0}", questionNumber)
      );
    }
    this.titleText.setVisible(showTitle);
    this.questionText.setHint(questionText);

    //Process the answer if this is an answerable question
    boolean showAnswer = !( question instanceof InformationQuestion );
    if ( showAnswer )
    {
      //Build the answer text
      String answerText = buildAnswerHtml(answer, question);
      this.answerText.setHint(answerText);
    }
    this.answerView.setVisible(showAnswer);
  }

  private String buildAnswerHtml(Answer answer, Question question)
  {
    // The borrowed builder is handed back through finishBuilder. Keep every path running through
    // the final return.
    final StringBuilder buffer = TempBuffers.borrowBuilder();
    buffer.append("<HTML>");

    // A null answer short-circuits before isAnswerEmpty is called.
    if ( (answer != null) && ( (question == null) || !question.isAnswerEmpty(answer) ) )
    {
      //Display the answer if it is not empty
      answer.appendText(buffer);
    }
    else
    {
      //Display 'No answer given' if no answer available
      buffer.append("<i>");
      // The translated placeholder is HTML-escaped. The answer appends its own text unchanged.
      buffer.append(HtmlText.escapeHtml(TranslationCalls.translate("No answer given")));
      buffer.append("</i>");
    }
    buffer.append("</HTML>");
    return TempBuffers.finishBuilder(buffer);
  }

  /** Text label for the title of the layout. Intended to be the question number */
  private TextView titleText = null;

  /**
   * Text label for the question itself
   */
  private Choice questionText = null;

  /**
   * View containing the answers
   */
  private Panel answerView = null;

  /** Text field displaying the answer to the question */
  private Choice answerText = null;
}
