package app.clinical;

import java.text.ParseException;

/**
 * A parameter of a FHIR Parameters resource: a named value as in ParameterPart, plus the named
 * parts nested under "part".
 */
public class Parameter extends ParameterPart {

	/** Starts empty, so getParts and getPart work on a new parameter. */
	private DataList parts = new DataList();

	public static Parameter fromBoolean(String name, Boolean value) {
		Parameter parameter = new Parameter();
		parameter.setName(name);
		parameter.setValue(BooleanValue.fromBoolean(value.booleanValue()));
		return parameter;
	}

	public static Parameter fromIdentifier(String name, Stu3Identifier identifier) {
		Parameter parameter = new Parameter();
		parameter.setName(name);
		parameter.setValue(identifier);
		return parameter;
	}

	/** The parameters in the array under key; empty when there is none. */
	public static DataList parseJsonList(JsonObject json, String key) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		JsonArray array = json.getArrayOr(key, false);
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.size(); i++) {
			Parameter parameter = new Parameter();
			parameter.fromJsonTree((JsonObject) array.get(i));
			list.add(parameter);
		}
		return list;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putConvertibleList("part", parts);
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		parts = new DataList();
		JsonArray array = json.getArrayOr("part", false);
		for (int i = 0; array != null && i < array.size(); i++) {
			ParameterPart part = new ParameterPart();
			part.fromJsonTree((JsonObject) array.get(i));
			parts.add(part);
		}
	}

	/** The value or, failing that, the first part that is invalid. */
	@Override
	public ValidationOutcome validate() {
		ValidationOutcome outcome = super.validate();
		return outcome != null ? outcome : validateElements(parts);
	}

	public void addPart(ParameterPart part) {
		parts.add(part);
	}

	public DataList getParts() {
		return parts;
	}

	/** The first part with this name, or null. */
	public ParameterPart getPart(String name) {
		for (int i = 0; i < parts.size(); i++) {
			ParameterPart part = (ParameterPart) parts.get(i);
			if (name.equals(part.getName())) {
				return part;
			}
		}
		return null;
	}

	/** The identifier value, or null when the value is not an identifier. */
	public Stu3Identifier getIdentifier() {
		return getValue() instanceof Stu3Identifier ? (Stu3Identifier) getValue() : null;
	}
}
