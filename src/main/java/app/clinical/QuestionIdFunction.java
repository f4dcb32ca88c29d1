package app.clinical;

/**
 * Function object which extracts the id of a question
 */
final class QuestionIdFunction extends Transformer
{
  public String getQuestionId(Question q)
  {
    return q.getQuestionId();
  }

  @Override
  public Object transform(Object obj)
  {
    // Any object that is not a Question makes the cast throw.
    return getQuestionId((Question)obj);
  }
}
