package app.clinical;

/**
 * A Storable2 that also supplies a Cursor2 reference and a string key.
 */
public interface Referenceable extends Storable2 {
	FuzzyDate getReference();

	String getKey();
}
