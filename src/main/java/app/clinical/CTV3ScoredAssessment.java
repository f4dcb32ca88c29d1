package app.clinical;

import java.util.HashMap;

/**
 * Represents a scored questionnaire
 * 
 */
public class CTV3ScoredAssessment extends CodedComponent {

	/**
	 * Product type id for this product
	 */
	public static final String TYPE_NAME = "CTV3ScoredAssessment";
	
	/*
	 * The list of questions in this questionnaire
	 */
	private DataList questions = null;
	
	/*
	 * Name of units to associate with the score
	 */
	private String units = null;
	
	/*
	 * Number of decimal places
	 */
	private Long decimalPlaces = null;
	
	/*
	 * Minimum allowed score
	 */
	private Float min = null;
	
	/*
	 * Maximum allowed score
	 */
	private Float max = null;
	
	/**
	 * Returns name of this product in XML
	 */
	@Override
	public String getName() {
		return TYPE_NAME;
	}
	
	/**
	 * Read from XML
	 */
	@Override
	public void readFields(XmlTag state) {
		super.readFields(state);
		this.units = state.getAttributeOr("Units", "");
		// DP, Min and Max stay null when absent. formatScore treats null decimal places as 0, and
		// validateScore skips a null bound.
		this.decimalPlaces = state.getLongAttributeOrNull("DP");
		this.min = state.getFloatAttributeOrNull("Min");
		this.max = state.getFloatAttributeOrNull("Max");
		this.questions = new DataList();
		DataList children = 
			state.getChildrenByName("Question");
		int size = children.size();
		for (int i = 0; i < size; i++) {
			XmlTag cur = (XmlTag) children.get(i);
			ScoredQuestion tmp = new ScoredQuestion();
			tmp.readState(cur);
			this.questions.add(tmp);
		}
	}
	
	/**
	 * Write to XML
	 */
	@Override
	public void writeFields(XmlTag state) {
		super.writeFields(state);
		// Units are written only when not blank. readFields reads a missing value back as "".
		state.setAttributeIfNotBlank("Units", this.units);
		state.setLongAttributeIfNotNull("DP", this.decimalPlaces);
		state.setFloatAttributeIfNotNull("Min", this.min);
		state.setFloatAttributeIfNotNull("Max", this.max);
		int size = this.questions.size();
		for (int i = 0; i < size; i++) {
			ScoredQuestion tmp = (ScoredQuestion) this.questions.get(i);
			state.addChild(tmp.toState());
		}
	}
	
	/**
	 * Returns the questions in this questionnaire
	 * 
	 * @return list of questions
	 */
	public DataList getQuestions() {
		return this.questions;
	}

    /**
     * Creates the total score event, an event for each answer with a CTV3
     * code, and links each answer to the total score.
     * 
     * @param patient
     *        patient being updated
     * @param date
     *        date of the entries
     * @param answers
     *        mapping from {@link ScoredQuestion}s to {@link ScoredAnswer}s
     * @return the total score event
     */
    public ClinicalEvent createEntries(Patient patient, FuzzyDate date, 
            HashMap answers){
        // The total score event is created first so that each answer's link below can point at it.
        ClinicalEvent totalScore = super.createDiagnosis(null, patient, date);
        float score = 0;
        int len = this.questions.size();
        for (int i = 0; i < len; i++) {
            ScoredQuestion question = (ScoredQuestion) this.questions.get(i);
            ScoredAnswer answer = (ScoredAnswer) answers.get(question);
            // An unanswered question adds nothing to the score and gets no link.
            if (answer == null) {
                continue;
            }
            float curScore = answer.getScore(); 
            String select = answer.getCtv3Code();
            // Scores are summed as floats: answers scoring 1, 2.5 and 0 give a total of 3.5.
            score += curScore;
            // An answer with a CTV3 code also gets its own event with that read code. Answers
            // without one still count toward the score and are still linked.
            if (!(StringUtils.isEmpty(select))){
                ClinicalEvent event = super.createDiagnosis(null, patient, date);
                event.setReadCode(select); 
            }
            long sequence = getSequenceNumber();
            String templateCode = getTemplateCode();
            Long questionId = question.getQuestionId();
            Long answerId = answer.getAnswerId(); 
            // Each answered question gets a new linker tied to the total score event. The linker
            // carries the question id, the answer id, the template code and this entity's sequence
            // number.
            CTV3ScoredAssessmentLink linker = CTV3ScoredAssessmentLink.createFor(totalScore, patient, 
                    totalScore.getEvent());
            linker.setAnswerId(answerId); 
            linker.setQuestionId(questionId);
            linker.setTextValue(templateCode);
            linker.setSequence(Long.valueOf(sequence));
        }
        // The total is set once, after the loop, with the full sum. decimalPlaces may be null
        // here.
        totalScore.setValueWithUnits(score, this.units, this.decimalPlaces);
        return totalScore;
    }
	
	/**
	 * Returns name of units the score is associated with
	 * 
	 * @return units
	 */
	public String getUnits() {
		return this.units;
	}
	
	/**
	 * Returns # decimal places of value
	 * 
	 * @return decimal places or null for default
	 */
	public Long getDecimalPlaces() {
		return this.decimalPlaces;
	}
	
	/**
	 * Returns lower bounds of the score
	 * 
	 * @return lower bounds or null for default
	 */
	public Float getMin() {
		return this.min;
	}
	
	/**
	 * Returns upper bounds of the score
	 * 
	 * @return upper bounds or null for default
	 */
	public Float getMax() {
		return this.max;
	}
	
	/** The assessment's title: its label. */
	public String getTitle() {
		return getLabel();
	}

	/**
	 * @see #getFormattedCode()
	 */
	@Override
	public String getDisplayLabel() {
		return getFormattedCode();
	}
	
	/**
	 * Formats the specified score according to the Decimal Places attribute in
	 * {@link #getDecimalPlaces()}.
	 * 
	 * @param score
	 *        number to be formatted
	 * @return formatted number
	 */
	public String formatScore(float score) {
		Long decimalPlaces = getDecimalPlaces();
		// Null means zero decimal places.
		if (decimalPlaces == null) {
			decimalPlaces = Long.valueOf(0L);
		}
		return ClinicalEvent.formatNumber(decimalPlaces, Float.valueOf(score));
	}
	
	/**
	 * Ensures that the specified score is within the bounds specified by this
	 * assessment.
	 * 
	 * @param score
	 *        total score calculated from selected answers
	 * @return error messages, empty if the score is valid
	 */
	public DataList validateScore(float score) {
		DataList result = new DataList();
		// Bounds are inclusive, so a score equal to min or max gives no message. A null bound is
		// not checked. Both messages appear only when min exceeds max.
		if (this.min != null && score < this.min.floatValue()) {
			result.add(
					"Score must be at least " + formatScore(this.min.floatValue()));
		}
		if (this.max != null && score > this.max.floatValue()) {
			result.add(
					"Score cannot be more than " 
					+ formatScore(this.max.floatValue()));
		}
		return result;
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see CodedComponent#createEditor()
	 */
	@Override
	public Component2 createEditor() {
		return new AssessmentWidget(this);
	}
	
}
