package app.clinical;

/**
 * A patient as a person the user looks at: it records when the user last viewed the record.
 */
public interface PatientIdentity
{
	void setLastViewed(FuzzyDate lastViewed);
}
