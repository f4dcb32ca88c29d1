package app.clinical;

public class NumericReadingQuestion extends Question
{
	public static final String TAG_NAME		= "NumericReading";
	
	/**
	 * Holds the numericReadCode attribute after readFields.
	 */
	private String code	= "";

	/**
	 * @param xml
	 */
	public void readFields(XmlTag xml)
	{
		super.readFields(xml);
		this.code = xml.getAttribute("numericReadCode");
	}
	
	public void writeFields(XmlTag xml)
	{
		super.writeFields(xml);
		xml.setAttribute("numericReadCode", code);
	}
	
	/**
	 * @return the question's tag name
	 */
	public String getTagName()
	{
		return TAG_NAME;
	}

	/**
	 * @return the Read Code associated to this question.
	 */
	public String getReadCode()
	{
		return this.code;
	}
	
	/**
	 * affirmation that we can have a reading table for a particular test 
	 * and questionnaire.
	 */
	public boolean hasReadingTable()
	{
		// This is the same lookup NumericReadingAnswer uses to add a display name to the reading.
		return CodedItem.findByCode(this.code) != null;
	}
	
	//------------------------------------------------------------------------//
	
	public Answer newAnswer()
	{
		NumericReadingAnswer answer	= new NumericReadingAnswer();
		answer.setQuestion(this);
		return answer;
	}
	
	public boolean isAnswerVisible(Answer answer)
	{
		// Visible while no reading is held.
		return ((NumericReadingAnswer)answer).getNumericAnswer() == null;
	}
	
	public Widget2 buildComponent(MobileScreen screen, Answer answer)
	{
		NumericField numberField = new NumericField(screen);
		
		ReadCode nc = ReadCode.getByCode(this.code);
		
		numberField.setNumericCode(nc);
		
		numberField.setMandatory(isMandatory());
		
		//**SpecificAnswers in Answer class **/
		numberField.setSourceProperty("NumericAnswerAsDouble");
		numberField.setSourceObject(answer);
		
		return numberField;
	}
}
