package app.clinical;

/**
 * Primitive values are read from and written to a key of the parent JSON object.
 */
public abstract class PrimitiveType2 extends DataType2 {
    public abstract Object getJsonValue();
    public abstract void loadFromJson(JsonObject json, String propertyName)
        throws InvalidResourceException;
}
