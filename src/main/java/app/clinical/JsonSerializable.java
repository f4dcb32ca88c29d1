package app.clinical;

/** Objects that can be converted to JSON values */
public interface JsonSerializable {
    /**
     * JsonArray.fromList stores each returned JsonObject as one array element.
     */
    JsonObject toJsonValue();
}
