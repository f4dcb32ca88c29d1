package app.clinical;

/**
 * One patient found by a search, before the record itself is loaded.
 */
public interface PatientSearchResult
{
	String getUniqueId();

	String getName();

	String getGender();

	FuzzyDate getDateOfBirth();

	AddressEntity getAddress();

	/**
	 * The kind of number getNumber holds: -2 for an NHS number, otherwise a hospital number type.
	 */
	long getNumberType();

	String getNumber();
}
