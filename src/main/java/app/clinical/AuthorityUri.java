/*
 * Keeps an authority string and a URI string, and copies them between JSON and a binary stream
 * with the superclass's data first in both forms.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

//; authority / URI pair
public class AuthorityUri extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String authority = null;
	private String uri = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		// Both values are plain strings read by key, with no parsing into a complex type.
		authority = json.getString("authority");
		uri = json.getString("uri");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("authority", authority);
		json.putStringIfNotEmpty("uri", uri);
		return json;
	}

	@Override
	public void readFields(DataInput input) throws IOException {
		super.readFields(input);
		input.readInt(); // format version, not checked
		// The strings are read with readString but written with the general writeValue. These two
		// must agree on the encoding for a round trip to restore the values in this order.
		authority = readString(input);
		uri = readString(input);
	}

	@Override
	public void writeFields(DataOutput output) throws IOException {
		super.writeFields(output);
		// The version int separates the superclass data from the two strings.
		output.writeInt(FORMAT_VERSION);
		writeValue(output, authority);
		writeValue(output, uri);
	}

	public String getAuthority() {
		return authority;
	}
	public void setAuthority(String newValue) {
		authority = newValue;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String newValue) {
		uri = newValue;
	}

}
