package app.clinical;

/**
 * An answer type that stores a user-selected date or date-time, depending on the value type given to the
 * constructor.
 */
public class DateAnswer extends Answer  {
	public static final String DATE_TIME_TAG = "AnswerDateTime";
	public static final String DATE_TAG = "AnswerDate";
	
	/**
	 * The constructor always overwrites this default. fromElement passes "Date" or "DateAndTime".
	 */
	private String valueType = "Date";
	private FuzzyDate answerValue = null;
	
	/**
	 * Creates an answer of the given type.
	 * @param valueType Specify the type of date question.  Accepted types are "DateAndTime" or "Date".
	 */
	public DateAnswer(String valueType) {
		this.valueType = valueType;
	}

	/**
	 * Reads the date or date/time value from the given element.
	 * @param eventElement The element holding this answer's contents.
	 */
	@Override
	public void readSpecifics(XmlTag eventElement) {
		// "Date" and "DateAndTime" use different getters. Any other type is logged and leaves the
		// value unchanged.
		if (this.valueType.equals("Date"))
			answerValue = eventElement.getDateTime("AnswerValue");
		else if (this.valueType.equals("DateAndTime"))
			answerValue = eventElement.getDateTimeRaw("AnswerValue");
		else
			DiagnosticLog.logErrorMessage("Unexpected type " + this.valueType);
	}

	/**
	 * Writes this answer's date and optional time to an XML element.
	 * @param element The element that will hold this answer's contents.
	 */
	@Override
	public void writeSpecifics(XmlTag element) {
		// A null value writes no AnswerValue attribute.
		element.setDateTimeIfNotNull("AnswerValue", this.answerValue);
	}

	/**
	 * Returns the general tag name according to the component's value type.
	 * 
	 * @return Either {@link #DATE_TAG} or {@link #DATE_TIME_TAG}..
	 */
	@Override
	public String getTagName() { 
		if (this.valueType.equals("Date"))
			return DATE_TAG;
		if (this.valueType.equals("DateAndTime"))
			return DATE_TIME_TAG;
		DiagnosticLog.logErrorMessage("Unexpected type " + this.valueType);
		// An unknown type returns null, which Answer.toElement then uses as the tag name.
		return null;
	}
		
	/**
	 * Returns null.
	 * @return Null.
	 */
	@Override
	public DataList getAnswers() { return null; }

	/**
	 * Updates the answer's value to a new date and optional time.
	 * 
	 * @param answerValue The user-entered date.
	 */
	public void setAnswerValue(FuzzyDate answerValue) {
		this.answerValue = answerValue;
	}

	/**
	 * Gets the user-entered date value.
	 * @return The date entered by the user.
	 */
	public FuzzyDate getAnswerValue() {
		return this.answerValue;
	}

	/**
	 * Appends the formatted date to the given string builder.
	 * This method does not package the string in any sort of HTML wrapper tags (e.g. div or p).
	 * 
	 * @param builder The builder to append the date's contents to.
	 */
	@Override
	public void appendText(StringBuilder builder) {
		// Requires a value to be set; the field starts as null.
		builder.append(HtmlText.escapeHtml(this.answerValue.toShortString()));
	}
}
