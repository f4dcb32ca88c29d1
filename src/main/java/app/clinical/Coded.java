/*
 * Coded is a consultation record that also carries a code and a FuzzyDate of details.
 */
package app.clinical;

public interface Coded extends ConsultationRecord {

	String getCode();
	
	FuzzyDate getDetails();
	
}
