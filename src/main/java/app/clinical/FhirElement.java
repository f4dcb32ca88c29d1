/*
 * Base element carrying only an optional id. The id round-trips through JSON under "id" and
 * through binary fields, where it follows a format-version int. XML handling and validation only
 * log that they are not implemented, and validate always returns null.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public abstract class FhirElement extends FhirObject {

    /**
     * Written before the id so readers can tell the layout; readFields reads past it without
     * checking its value.
     */
    private static final int formatVersion = 1;

    private String id = null;

    @Override
    public void fromJsonTree(JsonObject json) throws java.text.ParseException, InvalidResourceException {
        id = json.getString("id");
    }

    @Override
    public JsonObject toJsonValue() {

        JsonObject json = new JsonObject();

        json.putStringIfNotEmpty("id", id);

        return json;
    }

    @Override
    public void readFromElement(XmlTag source) throws java.text.ParseException, InvalidResourceException {
        Log.debug("Not implemented read and write to XML");
    }

    @Override
    public XmlTag getChild(String name) {
        Log.debug("Not implemented read and write to XML");
        return null;
    }

    @Override
    public void readFields(DataInput input) throws IOException {
        // format version, not used when reading
        input.readInt();

        // Reads the id in the same optional-string form that writeFields writes, so the two
        // methods must change together.
        id = readOptionalString(input);
    }

    @Override
    public void writeFields(DataOutput output) throws IOException {
        output.writeInt(formatVersion);

        writeOptionalString(output, id);
    }

    @Override
    public ValidationOutcome validate() {
        Log.debug("Not implemented field validation");
        return null;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
