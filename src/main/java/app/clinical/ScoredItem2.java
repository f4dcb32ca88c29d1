/*
 * Describes a scored item whose score, weight, maximum, count, text and category can be read and
 * changed, with timestamp handling and a check against a patient. getMinValue and getMaxValue
 * reuse the Measurable2 bounds. The two shared Transformers map any item to its code or its title,
 * for use wherever a Transformer is expected.
 */
package app.clinical;

public interface ScoredItem2 extends Measurable2 {

	long FLAG_SCORED_ITEM = 1L << 0;

	
	public static final Transformer codeAccessor = new CodeAccessor();
	public static final Transformer labelAccessor = new LabelAccessor();

	String getCode();

	float getScore();
	void setScore(float score);
	
	long getRecordId();
	
	String getCodeDisplayName();
	
	float getWeight();
	void setWeight(float value);
	

	float getMaxScore();
	void setMaxScore(float score);
	
	int getCount();
	void setCount(int count);
	
	String getDescription();
	void setDescription(String description);
	
	void setLabel(String text);
	
	String getSuffix();
	String getPrefix();
	String getTitle();
	String getSubtitle();
	String getStatus();
	
	String getCategory();
	void setCategory(String category);
	
	RuleCodes getReference();
	void setReference(RuleCodes profile);
	
	ConsultationTable getConditions();
	boolean appliesTo(Patient keyTableDetails);

	long getTimestamp();
	void setTimestamp(long value);
	boolean isDueBy(long trigger);
	void updateTimestamp(long value, boolean overwrite);

	default float getMinValue() {
		return getLowerBound();
	}

	default float getMaxValue() {
		return getUpperBound();
	}
	
}
