package app.clinical;

/**
 * Holds text that writeTo emits as-is, with no quoting or escaping.
 */
class JsonRawValue {
	/** Text representation of the value, written to the output as-is */
	String value = null; 
	
	@Override
	public String toString() {
		// Returns null if value was never set.
		return this.value;
	}
	
}
