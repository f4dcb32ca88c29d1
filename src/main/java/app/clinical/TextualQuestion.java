/*
 * Free-text question with a short or long answer mode, read from the ShortAnswer attribute. It
 * creates empty text answers and builds a text input bound to the answer's Answer property.
 */
package app.clinical;

public class TextualQuestion extends Question
{
    public static final String TAG = "Textual";

    private boolean shortAnswer = false;

    @Override
    public void readFields(XmlTag record) {
		super.readFields(record);

        shortAnswer = record.getBooleanAttribute("ShortAnswer");
    }

	@Override
    public void writeFields(XmlTag record) {
		super.writeFields(record);

		record.setBooleanAttribute("ShortAnswer", shortAnswer);
	}

	@Override
	public String getTagName()
	{
		return TAG;
	}

	public boolean isShortAnswer() {
		return shortAnswer;
	}

	@Override
	public Answer newAnswer()
    {
        TextualAnswer answer = new TextualAnswer();
        answer.setAnswer("");
        answer.setQuestion(this);
        return answer;
    }

    @Override
    public boolean isAnswerVisible(Answer answer)
    {
        TextualAnswer tca = (TextualAnswer)answer;
        return StringUtils.isBlank(tca.getAnswer());
    }

    @Override
    public Toggleable buildComponent(MobileScreen screen, Answer answer)
    {
        // The flag passed is true for long answers. Short answers are capped at 50 characters and
        // long ones at 6000.
        TextInput component = screen.newTextField(!shortAnswer);
        
        component.setSourceObject(answer);
        component.setSourceProperty("Answer");
        component.setMandatory(isMandatory());
        if (shortAnswer)
        	component.setMaximumLength(50);
        else
        	component.setMaximumLength(6000);

        
        
        return component;
    }
    
}
