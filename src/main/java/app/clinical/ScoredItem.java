package app.clinical;

/**
 * A data structure that stores a read code value with an optional numeric score.
 */
public class ScoredItem implements Comparable {

    private ReadCode code = null;
    
    /**
     * Float.MIN_VALUE marks "no score". It is the smallest positive float, so zero and negative
     * scores are kept as real scores.
     */
    private float score = Float.MIN_VALUE;
    
    /** XML tag name used for storing stored clinical codes. */
    public static final String RATING_TAG = "Rc";

    /** XML attribute name used for storing numeric scores. */
    public static final String NUMBER_TAG = "Nc";
    
    /**
     * Creates an empty scored items.
     */
    public ScoredItem() {
    }

    /**
     * Constructs an item using the given read code value.
     *
     * @param readCodeValue An encoded read code value.
     */
    public ScoredItem(ReadCode readCodeValue) {
        this.code = readCodeValue;
    }
    
    /**
     * Constructs an item using the given read code value and score.
     * 
     * @param score The numerical score.
     * @param readCode The associated clinical code.
     */
    public ScoredItem(ReadCode readCode, float score) {
    	this.code = readCode;
    	this.score = score;
    }
    
    /**
     * Constructs an item for any coded value; a value that is not a read code is looked up by its code.
     */
    public ScoredItem(CodedValue value, float score) {
    	this(value instanceof ReadCode ? (ReadCode) value : ReadCode.getByCode(value.getCode()), score);
    }

    /**
     * Creates an item using the given pair of read code and score.
     * 
     * @param encodedCode A string representing an encoded read code.
     * @param score The associated numerical score.
     */
    public ScoredItem(String encodedCode, float score) {
    	this.code = ReadCode.getByCode(encodedCode);
    	this.score = score;
    }
    
    /**
     * Stores the read code value as the element's text and the score, if set, as an attribute.
     *
     * @return The newly created XML element representing the read code value.
     */
    public XmlTag toElement() {
        // Use the encoded code value and not the description
    	String readCodeValue = getCodeString();
        // getTagName can be overridden, so subclasses write under their own tag.
        XmlTag element = new XmlTag(getTagName());
        element.setText(readCodeValue);
        // An unset score writes no Nc attribute.
        if (this.score != Float.MIN_VALUE) {
        	element.setAttribute(NUMBER_TAG, this.score + ""); 
        }
        return element;
    }

    /**
     * Loads the read code value and score from an XML element.
     *
     * @param element The tag representing the read code value as an XML element.
     */
    public void loadFrom(XmlTag element) {
    	this.code = ReadCode.getByCode(element.getText());
        // The Nc attribute is absent when toElement wrote an unset score.
        String scoreText = element.getAttribute(NUMBER_TAG);
        this.score = StringUtils.isBlank(scoreText) ? Float.MIN_VALUE : Float.parseFloat(scoreText);
    }

    /**
     * Returns a human readable string containing the contents of the ScoredItem with score if applicable.
     *
     * @return A human readable label.
     */
    public String getDisplayText() {
        String code = getCodeString();
        String description = ReadCode.lookupDescription(code);
        // The score is shown only when it is set and a CodedItem exists for the code. The result
        // has the form description (score units), with units left out when blank.
        if (this.score != Float.MIN_VALUE) {
        	CodedItem codedItem = CodedItem.findByCode(code);
        	if (codedItem != null) {
				String scoreText = " (" + ClinicalEvent.formatNumber(Long.valueOf(codedItem.getSortOrder()), Float.valueOf(this.score));
				String units = codedItem.getDisplayName();
				if (!StringUtils.isBlank(units)) {
					scoreText += " " + units;
				}
				description += scoreText ;
				description += ")";
        	}
        }
        return description;
    }


    /**
     * Returns the base read code XML tag name.
     * @return An tag identifier.
     */
    public String getTagName() {
    	return RATING_TAG;
    }
    
    /**
     * Returns the string for the encoded read code value.
     * @return The encoded read code value.
     */
    public String getCodeString() {
        // Requires a code; the no-argument constructor leaves it null.
        return this.code.getCodeString();
    }

    
    /**
     * Returns the read code contained in the item.
     * 
     * @return The read code for the item.
     */
    public ReadCode getCode() {
		return code;
	}

	public void setCode(ReadCode code) {
		this.code = code;
	}

	/**
	 * Returns the score contained in the item.
	 * 
	 * @return The numeric score for the item.
	 */	
	public float getScore() {
		return score;
	}
	
	public void setScore(float score) {
		this.score = score;
	}


	/**
     * Compares this <code>ScoredItem</code> to another one based on its read code values. Comparisons are based on
     * the retrieved string values while ignoring their case (uppercase or lowercase).
     *
     * @return A signed integer indicating the comparison's result.
     */
    @Override
    public int compareTo(Object other) {
        String otherReadCode = ((ScoredItem) other).getCodeString();
        String thisReadCode = this.getCodeString();
        // Ordering uses only the code string, ignoring case; the score plays no part.
        return thisReadCode.compareToIgnoreCase(otherReadCode);
    }

    
    public void addToReport(Patient patient, Template template) {
    	String readCode = getCodeString();
    	// An unset score is passed on as Float.MIN_VALUE.
    	float score = getScore();
        String relationshipTypeName = "";
        // In offline mode the event gets an empty relationship name instead of the translated
        // label.
        if (!Session2.isOfflineMode()) {
        	relationshipTypeName = TranslationCalls.translate("(Added from Questionnaire)");
        }
		ClinicalEvent.createWithValue(readCode, relationshipTypeName, patient, score);
    }

}
