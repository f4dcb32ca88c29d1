/*
 * Question whose answer is a date or a date with time, chosen by the Type attribute read in
 * readFields. newAnswer creates a DateAnswer preset to DateTime2.maxValue(). buildComponent binds
 * a date field to that answer's AnswerValue.
 */
package app.clinical;

public class DateQuestion extends Question
{
	public static final String	TAG_NAME	= "Date";

	private String type = null;
	
	
	public void readFields(XmlTag xml)
	{
		super.readFields(xml);
		this.type = xml.getAttribute("Type");
	}
	
	public void writeFields(XmlTag xml)
	{
		super.writeFields(xml);
		xml.setAttribute("Type",this.type);
	}

	
	public String getTagName()
	{
		return TAG_NAME;
	}

	public boolean isDate()
	{
		// type is set only by readFields, so call that first.
		return this.type.equals("Date");
	}
	
	public boolean isDateAndTime()
	{
		return this.type.equals("DateAndTime");
	}
	
	
	
	public Answer newAnswer()
	{
		DateAnswer answer	= new DateAnswer(this.type);
		answer.setQuestion(this);
		// The max value marks the answer as not yet given; isAnswerVisible returns true only while
		// the answer still holds it.
		answer.setAnswerValue(DateTime2.maxValue());
		return answer;
	}
	
	public boolean isAnswerVisible(Answer answer)
	{
		DateAnswer dateAnswer	= (DateAnswer)answer;
		return DateTime2.isMaxValue(dateAnswer.getAnswerValue());
	}
	
	public Widget2 buildComponent(MobileScreen screen, Answer answer)
	{
		DateInputType dateType = DateInputType.DATE;
		// "DateAndTime" switches both the input type and setShowTime. Any other type gives a
		// date-only field.
		if (this.isDateAndTime()) dateType = DateInputType.DATE_TIME;
		
		DateFieldView dateField	= screen.newChoice(dateType);
		
	    dateField.setSourceObject(answer);
	    dateField.setSourceProperty("AnswerValue");
	    dateField.setRequired(isMandatory());
	    dateField.setShowTime(this.isDateAndTime());
		return dateField;
	}
	
}
