/*
 * Lists a questionnaire's mixed items, showing Section objects as header rows and Question or
 * Answer objects as question rows. getItemType picks the type from the item's runtime class, and
 * createView builds a PageHeader or a QuestionnaireItemLayout for it. bindView then fills that
 * view. A bare Question is shown with a null answer, while an Answer supplies its own question
 * through getQuestion.
 */
package app.clinical;

class QuestionnaireAdapter extends ItemList<Toggleable, Object>
{
  public QuestionnaireAdapter(MobileScreen form)
  {
    super(form);
  }

  @Override
  public int[] getItemTypes()
  {
    return new int[] { TYPE_HEADER, TYPE_QUESTION, TYPE_ANSWER };
  }

  @Override
  public void bindView(Toggleable view, Object item)
  {
    final int type = itemTypeOf(item);
    if ( type == TYPE_HEADER )
    {
      final PageHeader sectionHeadingView = (PageHeader)view;
      final Section group = (Section)item;
      sectionHeadingView.setText(group.getHeading());
    }
    else if ( type == TYPE_QUESTION )
    {
      final QuestionnaireItemLayout layout =
        (QuestionnaireItemLayout)view;
      final Question question = (Question)item;
      layout.showQuestionAndAnswer(question, null);
    }
    else if ( type == TYPE_ANSWER )
    {
      final QuestionnaireItemLayout layout =
        (QuestionnaireItemLayout)view;
      final Answer answer = (Answer)item;
      layout.showQuestionAndAnswer(answer.getQuestion(), answer);
    }
  }

  @Override
  public Toggleable createView(MobileScreen form,
    int viewType)
  {
    if ( viewType == TYPE_HEADER )
    {
      return new PageHeader(form);
    }

    if ( viewType == TYPE_QUESTION || viewType == TYPE_ANSWER )
    {
      return new QuestionnaireItemLayout(form);
    }

    // Any other view type produces no view, only a debug log.
    Log.debug("Unexpected itemType in createLayout: " +viewType);
    return null;
  }

  @Override
  public int getItemType(Object item)
  {
    if ( item instanceof Section )
    {
      return TYPE_HEADER;
    }

    if ( item instanceof Question )
    {
      return TYPE_QUESTION;
    }

    if ( item instanceof Answer )
    {
      return TYPE_ANSWER;
    }

    // An item of any other class gets -1, which matches none of the types returned by
    // getItemTypes.
    Log.debug(
      "Unexpected item in getItemType: " +ReflectionUtil.classOf(item)
    );
    return -1;
  }

  @Override
  public String getGhostText()
  {
    return TranslationCalls.translate(
      "There is nothing in this questionnaire to display."
    );
  }

  /**
   * getItemTypes publishes these values and createView and bindView compare against them, so each
   * must stay distinct.
   */
  private final static int TYPE_HEADER = 0;
  private final static int TYPE_QUESTION = 1;
  private final static int TYPE_ANSWER = 2;
}
