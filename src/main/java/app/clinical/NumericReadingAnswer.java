package app.clinical;

public class NumericReadingAnswer extends Answer
{
	public static final String TAG_NAME		= "AnswerNumericReading";

	private Float numericAnswer	= null;
	
	public void readSpecifics(XmlTag xml)
	{
		// A missing attribute reads as Float.MIN_VALUE, not null, so after reading numericAnswer
		// always holds a value.
		this.numericAnswer = new Float(xml.getFloatAttributeOr("numericReading", Float.MIN_VALUE));
	}

	public void writeSpecifics(XmlTag xml)
	{
		xml.setFloatAttributeIfNotNull("numericReading", this.numericAnswer);
	}

	public String getTagName()
	{
		return TAG_NAME;
	}

	public DataList getAnswers()
	{
		// An answer with no question yields an empty list and leaves no answers stored on any
		// question.
		NumericReadingQuestion q = (NumericReadingQuestion)getQuestion();
		if(q==null || numericAnswer==null)
			return new DataList();		// return empty container
		
		// a numeric reading has a single answer
		AnswerRecord a = new AnswerRecord();
		
		String readCode = q.getReadCode();

		//the answer carries the read code of the question in its ctv3 code
		//list, scored with the reading itself.
		CodedValue code = CodedValue.getByCode(readCode);
		// The single answer carries the question's read code, scored with the reading itself.
		ScoredItem scoredItem = new ScoredItem(code, numericAnswer.floatValue());
		DataList ctv3Codes = new DataList(scoredItem);
		a.setCtv3Codes(ctv3Codes);
				
		//now we will display appropriate description for this reading
		CodedItem ir = 
				CodedItem.findByCode(readCode);
		String answerDescriptionText;
		
		// With an immunisation record for the code the text is the reading then its display name;
		// otherwise it is the bare reading.
		if (ir != null) {
			answerDescriptionText = ir.getDisplayName();
			a.setText("" + numericAnswer + " " + answerDescriptionText);
		} else {
			a.setText("" + numericAnswer);
		}
		DataList aList = new DataList(a);
		
		//store the answers in the question for later retrieval
		q.setAnswers(aList);
		
		// return the answer object
		return aList;
	}

	
	/**
	 * @return the numericAnswer
	 */
	public Float getNumericAnswer()
	{
		return numericAnswer;
	}

	/**
	 * @param numericAnswer the numericAnswer to set
	 */
	public void setNumericAnswer(Float numericAnswer)
	{
		this.numericAnswer = numericAnswer;
	}
	
	/**
	 * Double.MAX_VALUE stands for no reading in both directions. Going through strings keeps 0.1f
	 * as 0.1 rather than 0.10000000149011612.
	 */
	public double getNumericAnswerAsDouble()
	{
		if(this.numericAnswer==null)
		{
			return Double.MAX_VALUE;
		}
		
		return Double.parseDouble(this.numericAnswer.toString());
	}
	
	public void setNumericAnswerAsDouble(double value)
	{
		Float fval	= null;
		if(value != Double.MAX_VALUE)
		{
			fval	= Float.parseFloat(Double.toString(value));	
		}
		this.numericAnswer = fval;
	}

	/**
	 * Appends an HTML fragment: the code description in bold, then the reading.
	 */
	public void appendText(StringBuilder text)
	{
		// display the read code description as well
		NumericReadingQuestion q = (NumericReadingQuestion)getQuestion();
		if(q==null)
			return;
		String readCode = q.getReadCode();
		CodedItem ir = 
			CodedItem.findByCode(readCode);
		CodedValue cv = CodedValue.getByCode(readCode);
		String desc = cv.getDescription();
		text.append("<b>");
		text.append(HtmlText.escapeHtml(desc));
		text.append("</b>: ");
		if (ir != null) {
			String answerDescriptionText = ir.getDisplayName();
			text.append(HtmlText.escapeHtml(ClinicalEvent.formatNumber(Long.valueOf(ir.getSortOrder()), numericAnswer)));
			text.append(" ");
			text.append(HtmlText.escapeHtml(answerDescriptionText));
		} else {
			text.append(numericAnswer);
		}
	}
	
}
