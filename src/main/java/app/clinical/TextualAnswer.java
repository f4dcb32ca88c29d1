/*
 * Answer holding free text. It is read from XML either as an AnswerValue attribute or as the
 * element's text, and written back as raw element text. appendText adds it HTML-escaped.
 */
package app.clinical;

/**
 *	A textual answer to a question
 */
public class TextualAnswer extends Answer
{
	public static final String TAG_NAME		= "AnswerTextual";


	private String answer	= null;
	
	public void setAnswer(String answer)
	{
		this.answer	= answer;
	}
	
	public String getAnswer()
	{
		return this.answer; 
	}

	public void readSpecifics(XmlTag xml)
	{
		// The attribute form is used when present; otherwise the element's own text is the answer.
		if(xml.hasAttribute("AnswerValue"))
		{
			answer	= xml.getAttributeOr("AnswerValue", "");
		}
		else
		{
			answer = xml.getValue();
		}
	}

	public void writeSpecifics(XmlTag xml)
	{
		// Written as element text, so a later readSpecifics of this output takes the element-text
		// branch.
		xml.setValueRaw(answer);
	}

	public String getTagName()
	{
		return TAG_NAME;
	}

	public DataList getAnswers()
	{
		// Returns null rather than a list; the text itself is read with getAnswer.
		return null;
	}
	
	public void appendText(StringBuilder text)
	{
		text.append(HtmlText.escapeHtml(this.answer));
	}

}
