package app.clinical;

/**
 * A coded value from a FHIR value set: the code exchanged on the wire, its display text and the
 * system it belongs to. Implementors supply getSystem or getCodeSystem; each defaults to the other.
 */
public interface CodeValue {

	String getCode();

	String getDisplay();

	String getValueSetUrl();

	default String getSystem() {
		return getCodeSystem();
	}

	default String getCodeSystem() {
		return getSystem();
	}

	/** The text written to JSON and XML for this value: its code. */
	default String serialize() {
		return getCode();
	}

	default String getValue() {
		return getCode();
	}
}
