/*
 * Holds one agent of a provenance record as a single reference, who. It converts that reference to
 * and from JSON as a nested object, and to and from a binary layout made of the superclass fields,
 * a version number and the reference.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ProvenanceAgent extends BackboneElement
{
    private static final int formatVersion = 1;

    private Reference2 who = null;

    // fromJson
    @Override public void fromJson(JsonObject json)
    {
        super.fromJson(json);
        who = parseChild(json, "who", Reference2.class);
    }

    // toJson
    @Override public JsonObject toJson()
    {
        JsonObject json = super.toJson();
        json.putConvertible("who", who);
        return json;
    }

    // readFields
    @Override public void readFields(DataInput in) throws IOException
    {
        super.readFields(in);

        // The version is read only to move the stream on to the reference.
        in.readInt(); // format version, not checked

        // Mirrors writeObject in writeFields. The cast expects a Reference2 at this position.
        who = (Reference2) readObject(in);
    }

    // writeFields
    @Override public void writeFields(DataOutput out) throws IOException
    {
        super.writeFields(out);

        out.writeInt(formatVersion); // Any change to these fields necessitates increment and new code for backwards compatibility

        writeObject(out, who);
    }

    // getWho
    public Reference2 getWho()
    {
        return who;
    }

    // setWho
    public void setWho(Reference2 who)
    {
        this.who = who;
    }
}
