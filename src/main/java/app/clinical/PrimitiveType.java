package app.clinical;

/**
 * Represents the base type of primitive datatype classes.
 */
public abstract class PrimitiveType extends DataType {

	
	public PrimitiveType() {
		
	}
	
	/**
	 * The JSON representation of a primitive value depends on the field that holds it,
	 * so primitives are read and written through the name of that field.
	 */
	
	public abstract void readJsonValue(JsonObject json, String fieldName);
	public abstract void writeJsonValue(JsonObject json, String fieldName);
	
	
	/**
	 * Returns the wrapped value as a plain object. Each subclass returns its own typed value here.
	 */
	public abstract Object buildTypeRegistry();
	
	
	/**
	 * Creates type through its no-argument constructor and fills it from fieldName. If
	 * instantiation fails, the error is logged and null returned. A type that is not a
	 * PrimitiveType makes the cast throw, and that exception is not caught.
	 */
	public static PrimitiveType parsePrimitive(JsonObject json, String fieldName, Class type) {
		PrimitiveType pt = null;
		try {
			pt = (PrimitiveType) type.newInstance();
			pt.readJsonValue(json, fieldName);
			return pt;
		} catch (InstantiationException e) {
			Log.error(e);
		} catch (IllegalAccessException e) {
			Log.error(e);
		}
		return null;
	}
	
	
	
	/*
	 * Not supported on primitive types: the field name depends on the enclosing
	 * resource, so these only log a message.
	 */

	@Override
	public void readFromJson(JsonObject json) {
		Log.debug("Shouldn't be calling readFromJson on primitive dataType. The field name is dependent on the resource");
	}
	
	@Override
	public JsonObject writeToJson() {
		Log.debug("Shouldn't be calling writeToJson on primitive dataType. The field name is dependent on the resource");
		// Callers always get null here.
		return null;
	}
	
}
