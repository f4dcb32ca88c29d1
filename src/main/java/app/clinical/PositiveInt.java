/*
 * Keeps the integer storage and conversion of Stu3IntegerType and changes only the JSON key name
 * "valuePositiveInt" and the type name. The static helpers build instances from an int or a JSON
 * object.
 */
package app.clinical;

public class PositiveInt  extends Stu3IntegerType{

	public static PositiveInt fromInt2(int value) {
		PositiveInt i = new PositiveInt();
		i.setValue(new Integer(value));
		return i;
	}
	
	public static PositiveInt fromJsonProperty2(JsonObject json, String propertyName) {
		JsonObject obj = (JsonObject) json.getRaw(propertyName);
		// An absent property gives null rather than an instance without a value.
		if(null == obj) {
			return null;
		}
		return fromJson3(obj);
	}
	
	public static PositiveInt fromJson3(JsonObject json) {
		PositiveInt i = new PositiveInt();
		i.fromJsonTree(json);
		return i;
	}
	
	
	@Override
	public String getValueName() {
		return "valuePositiveInt";
	}


	@Override
	public String typeName() {
		return "PositiveInt";
	}

}
