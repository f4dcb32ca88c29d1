package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * An entry of an R4 Bundle2: a resource with the full URL it is known by, read and written as
 * {"fullUrl": ..., "resource": {...}}.
 */
public class UriType extends BackboneElement {

	private static final int FORMAT_VERSION = 1;

	private String uri = null;
	private FhirResource resource = null;

	public UriType() {
	}

	@Override
	public void loadProperties(JsonObject json) {
		super.loadProperties(json);
		uri = json.getString("fullUrl");
		resource = FhirResource.parseChild(json, "resource");
	}

	@Override
	public JsonObject saveProperties() {
		JsonObject json = super.saveProperties();
		json.putStringIfNotEmpty("fullUrl", uri);
		json.putConvertible("resource", resource);
		return json;
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		super.readFields(in);
		in.readInt(); // format version
		uri = readString(in);
		resource = (FhirResource) readObject(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		super.writeFields(out);
		out.writeInt(FORMAT_VERSION);
		writeString(out, uri);
		writeObject(out, resource);
	}

	/** The entry is valid when its resource is. */
	@Override
	public ValidationOutcome validate() {
		return resource == null ? super.validate() : resource.validate();
	}

	public String getUri() {
		return uri;
	}

	/** The full URL; same as getUri. */
	public String getValue() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public FhirResource getResource() {
		return resource;
	}

	public void setResource(FhirResource resource) {
		this.resource = resource;
	}
}
