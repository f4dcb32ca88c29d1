package app.clinical;

/**
 * The encounter a medication is prescribed in, as the safety warnings see it: whose record it is.
 */
public interface ClinicalEncounter
{
	Patient getPatient();
}
