/*
 * Carries a CapabilityStatement messaging element's endpoints, reliableCache count and
 * documentation. It converts them to and from JSON and a binary stream layered on the base
 * element's fields. Endpoints are parsed into MessagingEndpoint objects.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * A messaging element of a FHIR R4 CapabilityStatement: its endpoints and reliable cache.
 */
public class MessagingComponent extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private DataList endpoint = null;
	/**
	 * This is an Integer so that it can stay null when the JSON has no reliableCache.
	 */
	private Integer reliableCache = null;
	private String documentation = null;

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		endpoint = parseObjectList(json, "endpoint", MessagingEndpoint.class);
		reliableCache = json.getInteger("reliableCache");
		documentation = json.getString("documentation");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putConvertibleList("endpoint", endpoint);
		json.putNumber("reliableCache", reliableCache);
		json.putStringIfNotEmpty("documentation", documentation);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		in.readInt(); // format version
		// The read order mirrors writeFields: version, endpoint list, reliableCache,
		// documentation. A change on one side needs the same change on the other.
		endpoint = readList(in);
		reliableCache = readInteger(in);
		documentation = readString(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeList(out, endpoint);
		writeValue(out, reliableCache);
		writeValue(out, documentation);
	}
}
