package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Base for FHIR complex data types. It holds the element id and extensions. Subclasses read and
 * write JSON through whichever methods they override: fromJson/toJson,
 * loadProperties/saveProperties, readProperties/toProperties and getProperties, fromElement/toElement
 * or readFromJson/writeToJson. Each defaults to the next in that order, and readFromJson/writeToJson
 * handle the id and extensions.
 */
public abstract class ComplexType extends FhirDataType {

	private String id = null;
	private DataList extension = null;

	@Override
	public void fromJsonTree(JsonObject json) {
		fromJson(json);
	}

	@Override
	public JsonObject toJsonValue() {
		return toJson();
	}

	public void fromJson(JsonObject json) {
		loadProperties(json);
	}

	public JsonObject toJson() {
		return saveProperties();
	}

	public void loadProperties(JsonObject json) {
		readProperties(json);
	}

	public JsonObject saveProperties() {
		return toProperties();
	}

	public void readProperties(JsonObject json) {
		fromElement(json);
	}

	public JsonObject toProperties() {
		return getProperties();
	}

	public JsonObject getProperties() {
		return toElement();
	}

	public void fromElement(JsonObject json) {
		readFromJson(json);
	}

	public JsonObject toElement() {
		return writeToJson();
	}

	public void readFromJson(JsonObject json) {
		id = json.getString("id");
		extension = parseObjectList(json, "extension", Extension2.class);
	}

	public JsonObject writeToJson() {
		JsonObject json = new JsonObject();
		json.putStringIfNotEmpty("id", id);
		json.putConvertibleList("extension", extension);
		return json;
	}

	public static DataList listOf(Class... dataTypeClass) {
		return DataType.listOf(dataTypeClass);
	}

	/** Writes a choice field such as value[x]; see DataType.writeChoice. */
	public static void writeChoice(JsonObject json, String stem, DataType value) {
		DataType.writeChoice(json, stem, value);
	}

	/** Reads a choice field such as value[x]; see DataType.parseChoice. */
	public static DataType parseChoice(JsonObject json, String stem, DataList classesToWatchFor) {
		return DataType.parseChoice(json, stem, classesToWatchFor);
	}

	/** Reads a choice field such as value[x]; see DataType.parseChoice. */
	public static DataType readChoice(JsonObject json, String stem, DataList classesToWatchFor) {
		return DataType.parseChoice(json, stem, classesToWatchFor);
	}

	@Override
	public void readFields(DataInput in) throws IOException {
		id = readOptionalString(in);
		extension = readList(in);
	}

	@Override
	public void writeFields(DataOutput out) throws IOException {
		writeOptionalString(out, id);
		writeList(out, extension);
	}

	/** A complex type is valid when its extensions are. */
	@Override
	public ValidationOutcome validate() {
		return validateElements(extension);
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setExtensions(DataList extensions) {
		this.extension = extensions;
	}
}
