/*
 * Declares a keyed record with a priority, a sequence, start and end period metadata, and links to
 * a previous and next record.
 */
package app.clinical;

public interface ClinicalRecord extends EntityKeyed
{
	FuzzyDate getProvider ();

	ExpiringRecord getConsultationI ();

	BloodPressureType getResultStatus ();

	int getPriority ();

	int getSequence ();

	ColumnMetadata getStartPeriod ();

	ColumnMetadata getEndPeriod ();

	ClinicalRecord getPrevious ();

	ClinicalRecord getNext ();
}
