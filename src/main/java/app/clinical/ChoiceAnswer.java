package app.clinical;

import java.util.Collection;

/**
 * An answer type that stores the answer choices selected in a checkbox or radio button question.
 */
public class ChoiceAnswer extends Answer {
    public static final String CHECKBOX_TAG = "AnswerCheckBox";
    public static final String RADIO_TAG = "AnswerRadioButton";
    
    private String choiceType = "CheckBox";
	private DataList answers = new DataList();

	/**
	 * Creates an answer of the given choice type, "CheckBox" or "Radio".
	 */
	public ChoiceAnswer(String type) {
		// The type must be exactly "CheckBox" or "Radio". Any other value gives a null tag name
		// and no text.
		this.choiceType =  type ;
	}

    /**
     * Reads the user-selected answer choices.
	 *
     * @param eventElement The element holding the answer choices.
     */
    @Override
    public void readSpecifics(XmlTag eventElement) {
		DataList answerElements = eventElement.getChildrenByName("Answer");
		int answersSize = answerElements.size();
		// Each read replaces the previous selection.
		this.answers = new DataList(answersSize);
		for (int index = 0; index < answersSize; ++index) {
			XmlTag answerElement = (XmlTag)answerElements.get(index);
			AnswerRecord answer = new AnswerRecord();
			answer.loadFromXml(answerElement);
			this.answers.add(answer);
		}
    }

    /**
     * Writes the user-selected choices to the given element.
	 *
     * @param eventElement The element specifying the resulting choice record.
     */
    @Override
    public void writeSpecifics(XmlTag eventElement) {
		// A null or empty selection writes no Answer children.
		if (!CollectionUtils.isEmpty((Collection) this.answers)) {
			int size = this.answers.size();
			for (int index = 0; index < size; ++index) {
				AnswerRecord answer = (AnswerRecord)this.answers.get(index);
				eventElement.addChild(answer.toXml());
			}
		}
    }

    /**
     * Returns the general tag name according to the component's choice type.
     * 
     * @return Either {@link #CHECKBOX_TAG} or {@link #RADIO_TAG}.
     */
    @Override
    public String getTagName() {
    	if (this.choiceType.equals("Radio")) 
    		return RADIO_TAG;
    	
    	if (this.choiceType.equals("CheckBox"))
        	return CHECKBOX_TAG;
    	
    	// An unknown choice type is logged and no tag name is returned.
    	DiagnosticLog.logWithHeader("Unexpected type "+this.choiceType);
    	return null;
	}

    /**
     * Returns the list of selected answer choices.
     * 
     * @return Either a list of answer choices or null.
     */
    @Override
    public DataList getAnswers() {
		// Can be null after setAnswers(null).
		return this.answers;
	}
    
    public void setAnswers(DataList answers) {
    	this.answers = answers;
    }
    

    /**
     * Appends the formatted answer list to the string builder. A checkbox answer will be formatted as an unordered list while a radio
     * style answer is formatted as a single string with no packaging.
     * 
     * @param builder The builder to append string to.
     */
    @Override
    public void appendText(StringBuilder builder) {
    	if (this.choiceType.equals("CheckBox")) {
			// Each choice is escaped before it is wrapped. An empty checkbox selection gives
			// "<ul></ul>".
			builder.append("<ul>");
			for (int i = 0; this.answers != null && i < this.answers.size(); ++i) {
				String answerContents = HtmlText.escapeHtml(((AnswerRecord) this.answers.get(i)).getText());
				builder.append("<li>");
				builder.append(answerContents);
				builder.append("</li>");
			}
			builder.append("</ul>");
    	} else if (this.choiceType.equals("Radio") && this.answers != null) {
    		// The list's string form goes into the label passed to getSingleLabeled. Radio answers
    		// expect at most one record.
    		String typeName = "Radio-type questionnaire answer; answers ["+this.answers+"]";
			AnswerRecord answer = (AnswerRecord)this.answers.getSingleLabeled(typeName);
			// Nothing is appended when no single record is returned.
			if (answer != null) {
				builder.append(HtmlText.escapeHtml(answer.getText()));
			}
    	}
    }
    

	public AnswerRecord getAnswer() {
		// For radio answers this is the one selected record.
		return (AnswerRecord)this.answers.getFirstItem();
	}
	
	
	public void setAnswer(AnswerRecord answer) {
		this.answers = DataList.singletonIfNotNull(answer);
	}
	

}
