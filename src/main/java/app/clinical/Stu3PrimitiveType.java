package app.clinical;

/**
 * Primitive values are read from and written to a key of the parent JSON object.
 */
public abstract class Stu3PrimitiveType extends Stu3DataType {
    /** The value as JSON writes it; by default the raw value. */
    public Object getJsonValue() {
        return getRawValue();
    }

    /** The held value as a plain object. */
    public abstract Object getRawValue();
    public abstract void loadFromJson(JsonObject json, String propertyName)
        throws InvalidResourceException;
}
