/*
 * Maps each AnswerRecord to its text; ListQuestion uses it to label the choices it builds from its
 * answers.
 */
package app.clinical;

class AnswerTextExtractor extends AbstractMapper
{
	final ListQuestion question;
	
	AnswerTextExtractor(ListQuestion inQuestion)
	{
		super();
		this.question	= inQuestion;
	}
		
	public String getAnswerText(AnswerRecord answer)
	{
		return answer.getText();
	}
	
	public Object map(Object object)
	{
		return getAnswerText((AnswerRecord)object);
	}
}
