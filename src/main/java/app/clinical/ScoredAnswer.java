package app.clinical;

/**
 * Represents an answer in a scored questionnaire
 * 
 */
public class ScoredAnswer {

	/**
	 * Product type id for this product
	 */
	public static final String TYPE_NAME = "Answer";
	
	/*
	 * The display text of the answer
	 */
	private String text = null;
	
	/*
	 * The score associated with the answer
	 */
	private Float score = null;
	
	/*
	 * The CTV3 code associated with this answer
	 */
	private String ctv3Code = null; 
	
	/*
	 * Id of this answer
	 */
	private Long answerId = null;
	
	/**
	 * Reads the state of the object from XML.
	 * @param state the XML input being read
	 */
    public void readState(XmlTag state) {
        this.text = state.getValue();
        // Score is read without a default, unlike AnswerId, which may be null.
        this.score = state.getFloatAttribute("Score");
        this.ctv3Code = state.getAttribute("CTV3");
        this.answerId = state.getLongAttributeOrNull("AnswerId");
    }
	
	/**
	 * Writes the state of the object to XML
	 * @return an XML element that holds the state of this object being written
	 */
	public XmlTag toState() {
		// The answer text becomes the element's text content, which matches getValue in readState.
		XmlTag result = new XmlTag(TYPE_NAME, this.text);
		result.setFloatAttribute("Score", this.score.floatValue());
		// CTV3 and AnswerId are left out when null. Score and text are always written.
		result.setAttributeIfNotNull("CTV3", this.ctv3Code);
		result.setLongAttributeIfNotNull("AnswerId", this.answerId);
		return result;
	}
	
	/**
	 * Returns the text of this answer
	 * 
	 * @return answer text
	 */
	public String getText() {
		return this.text;
	}
	
	/**
	 * Returns the score of this answer
	 * 
	 * @return score for answer
	 */
	public Float getScore() {
		return this.score;
	}
	
	/**
	 * Returns the CTV3 code associated with this answer.
	 * 
	 * @return ctv3 code
	 */
	public String getCtv3Code() {
		return this.ctv3Code;
	}

	/**
	 * Returns the id of this answer
	 * 
	 * @return answer id
	 */
	public Long getAnswerId() {
		return this.answerId;
	}

	
	
}
