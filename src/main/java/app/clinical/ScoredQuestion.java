package app.clinical;

/**
 * Represents a question in a scored questionnaire
 * 
 */
public class ScoredQuestion {

	/**
	 * Product type id for this product
	 */
	public static final String TYPE_NAME = "Question";
	
	/*
	 * The text of the question
	 */
	private String text = null;
	
	/*
	 * Flag denoting whether the question is shown as check boxes
	 */
	private boolean checkBox = false;
	
	/*
	 * Id of this question
	 */
	private Long questionId = null;
	
	/*
	 * All answers for this question
	 */
	private DataList answers = null;
	
	/*
	 * Flag denoting whether this question is mandatory
	 */
	private boolean mandatory = false;
	
	/**
	 * Reads the state of the object from XML.
	 * @param state the XML input being read
	 */
    public void readState(XmlTag state) {
        this.text = state.getAttribute("Text");
        // CheckBox is read without a default, and toState writes it only when true. Mandatory is
        // always written and is read with a false default.
        this.checkBox = state.getFlagAttribute("CheckBox");
        this.questionId = state.getLongAttributeOrNull("QuestionId");
        this.mandatory = state.getFlagAttributeOr("Mandatory",false);
        // Rebuilt on each read. Each Answer child becomes an ScoredAnswer in document order.
        this.answers = new DataList();
        DataList children = 
            state.getChildrenByName("Answer");
        int size = children.size();
        for (int i = 0; i < size; i++) {
            XmlTag cur = (XmlTag) children.get(i);
            ScoredAnswer tmp = new ScoredAnswer();
            tmp.readState(cur);
            this.answers.add(tmp);
        }
    }
	
	/**
	 * Writes the state of the object to XML.
	 * @return an XML element that holds the state of this object being written
	 */
	public XmlTag toState() {
		// Question text is stored as an attribute, whereas an answer's text is element content.
		XmlTag result = new XmlTag(TYPE_NAME);
		result.setAttribute("Text", this.text);
		result.setYesIfTrue("CheckBox", this.checkBox);
		result.setLongAttributeIfNotNull("QuestionId", this.questionId);
		result.setYesNoAttribute("Mandatory", this.mandatory);
		int size = this.answers.size();
		for (int i = 0; i < size; i++) {
			ScoredAnswer curChild = (ScoredAnswer) this.answers.get(i);
			result.addChild(curChild.toState());
		}
		return result;
	}
	
	/**
	 * Returns the text of the question
	 * 
	 * @return text description of question
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * The question text as shown in HTML labels; the text may already hold HTML markup.
	 */
	public String getHtmlQuestion() {
		return this.text;
	}
	
	/**
	 * Returns true if the question is shown as check boxes
	 * 
	 * @return the check box flag
	 */
	public boolean isCheckBox() {
		return this.checkBox;
	}
	
	/**
	 * Returns true if this question must be answered
	 * 
	 * @return true if mandatory
	 */
	public boolean isMandatory() {
		return this.mandatory;
	}
	
	/**
	 * Returns the answers for this question
	 * 
	 * @return list of {@link ScoredAnswer}s
	 */
	public DataList getAnswers() {
		return this.answers;
	}

	/**
	 * Returns the id of this question
	 * 
	 * @return question id
	 */
	public Long getQuestionId() {
		return this.questionId;
	}

	/**
	 * Creates an {@link AnswerMap} with an empty entry followed by all the
	 * answers for this question.
	 * 
	 * @return an answer-map for this question
	 */
	public AnswerMap buildAnswerMap() {
		AnswerMap map = new AnswerMap();
		// The first entry has a null answer and an empty label and stands for no answer. The real
		// answers follow it in list order.
		map.addLabelled((Object) null, "");
		for (int i = 0; i < this.answers.size(); i++) {
			ScoredAnswer answer = (ScoredAnswer) this.answers.get(i);
			map.addLabelled(answer, answer.getText());
		}
		return map;
	}
	
}
