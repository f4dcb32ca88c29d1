/*
 * Holds one config value: the constructor reads the key's ini value, setValue replaces it, and
 * writeTo stores it under the key's name.
 */
package app.clinical;

class NamedValueField implements SourceObject {

	private ConfigKey source = null;
	private String value = null; 
	
	NamedValueField(ConfigKey source) {
		this.value = ClientProperties.readIniValue((this.source = source));
	}

	public String getValue () {
		return this.value;
	}

	public void writeTo(KeyValueMap map) {
		map.put(this.source.name(), this.value);
	}
	
	public void setValue (final String input) {
		this.value = input;
	}

}
