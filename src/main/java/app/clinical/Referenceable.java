package app.clinical;

/**
 * A Storable that also supplies a Cursor2 reference and a string key.
 */
public interface Referenceable extends Storable {
	FuzzyDate getReference();

	String getKey();
}
