/*
 * Question whose answer is picked from its answer list, shown as a chip group. The Type attribute
 * from readFields picks single choice ("Radio") or multiple choice ("CheckBox"). newAnswer gives a
 * ChoiceAnswer of that type, and buildComponent binds the chips to it.
 */
package app.clinical;

/**
 * A question which contains a list of possible answers.
 */
public class ListQuestion extends Question
{
	public static final String	TAG_NAME	= "ListAnswers";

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
	
	public String getType()
	{
		return this.type;
	}

	public boolean isRadio()
	{
		// type comes from readFields; these checks depend on it being set.
		return this.type.equals("Radio");
	}
	
	public boolean isCheckBox()
	{
		return this.type.equals("CheckBox");
	}
	
	public Answer newAnswer()
	{
		ChoiceAnswer answer	= new ChoiceAnswer(this.type);
		answer.setQuestion(this);
		return answer;
	}
	
	public boolean isAnswerVisible(Answer answer)
	{
		// Visible while the answer has no chosen entries.
		return answer.getAnswers().isEmpty();
	}
	
	public Widget2 buildComponent(MobileScreen screen, Answer answer)
	{
		// Choice labels are each AnswerRecord's text, supplied by AnswerTextExtractor.
		AnswerMap choices = AnswerMap.fromValuesWithFormat(this.getAnswers(),
			new AnswerTextExtractor(this));
		
		ChipGroup chipGroup	= new ChipGroup(screen);
	     
		chipGroup.setOptions(choices);
	    chipGroup.setSourceObject(answer);
	    //**SpecificAnswers in Answer class **/
	    chipGroup.setSourceProperty("Answers");
	    chipGroup.setRequired(isMandatory());
	    // For radio, single select is turned on and the binding is moved from "Answers" to the
	    // single "Answer" property.
	    if(this.isRadio())
	    {
	    	chipGroup.setSingleSelect(true);
	    	chipGroup.setSourceProperty("Answer");
	    }
	    
		return chipGroup;
	} 
	
	public boolean isCalculated()
	{
		// Only radio questions count as calculated.
		return this.isRadio();
	}

}
