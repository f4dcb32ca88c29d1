/*
 * Consultation record with three dates, validity and activity checks, and a default interval of
 * 60.
 */
package app.clinical;

public interface ExpiringRecord extends ConsultationRecord
{
    /* Default interval. */
    final int DEFAULT_INTERVAL = 60;

    FuzzyDate getFirstDate();

    FuzzyDate getSecondDate();

    FuzzyDate getThirdDate();

    boolean isValid();

    boolean isActive();
}
