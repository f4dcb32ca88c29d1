/*
 * Holds a repeat rule with an optional repetition count, a period and a list of recipient
 * references. JSON maps the count to a number and the other fields to nested objects. The binary
 * form stores the superclass fields, a version number, then the count, period and recipients, in
 * that order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TimingRepeat extends BackboneElement
{
    private static final int formatVersion = 1;

    /**
     * Integer rather than int so the count can be absent. null means not set, while zero is a real
     * value.
     */
    private Integer repetitions = null;
    private Period2 period = null;
    private DataList recipient = null;

    // fromJson
    @Override public void fromJson(JsonObject json)
    {
        super.fromJson(json);
        repetitions = json.getInteger("repetitions");
        period = parseChild(json, "period", Period2.class);
        // Each recipient element is parsed as a Reference2.
        recipient = parseChildList(json, "recipient", Reference2.class);
    }

    // toJson
    @Override public JsonObject toJson()
    {
        JsonObject json = super.toJson();
        // putNumber receives the boxed count, which may be null.
        json.putNumber("repetitions", repetitions);
        json.putConvertible("period", period);
        json.putConvertibleList("recipient", recipient);
        return json;
    }

    // readFields
    @Override public void readFields(DataInput in) throws IOException
    {
        super.readFields(in);

        // The version is read but not checked.
        in.readInt(); // format version, not checked

        // The optional int reader pairs with writeOptionalInt below, and the boxed field allows a
        // null result.
        repetitions = readOptionalInt(in);
        period = (Period2) readObject(in);
        recipient = readObjectList(in);
    }

    // writeFields
    @Override public void writeFields(DataOutput out) throws IOException
    {
        super.writeFields(out);

        out.writeInt(formatVersion); // Any change to these fields necessitates increment and new code for backwards compatibility

        writeOptionalInt(out, repetitions);
        writeObject(out, period);
        writeObjectList(out, recipient);
    }

    // getRepetitions
    public Integer getRepetitions()
    {
        return repetitions;
    }

    // setRepetitions
    public void setRepetitions(Integer repetitions)
    {
        this.repetitions = repetitions;
    }

    // getPeriod
    public Period2 getPeriod()
    {
        return period;
    }

    // setPeriod
    public void setPeriod(Period2 period)
    {
        this.period = period;
    }

    // getRecipient
    public DataList getRecipient()
    {
        return recipient;
    }

    // setRecipient
    public void setRecipient(DataList recipient)
    {
        this.recipient = recipient;
    }
}
