/*
 * Holds one answer in a questionnaire response: a single typed value and optional nested items.
 * Those items are QuestionnaireItem objects that can hold answers again, so answers and items form
 * a recursive tree. JSON parsing accepts the value under any of eleven type-specific keys. Binary
 * storage writes the superclass fields, a version number, the value and the item list, in that
 * order.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class QuestionnaireAnswer extends BackboneElement
{
    private static final int formatVersion = 1;
    /**
     * Built once for the class. Each class maps through the DataType registry to a key such as
     * valueDate or valueCoding.
     */
    private static final DataList valueTypes = DataType.listOf(DateType.class, DateTimeType.class, BooleanType.class, StringType.class, Coding2.class, Reference2.class, Quantity.class, Attachment.class, IntegerType.class, DecimalType.class, UriType2.class);

    private DataType value = null;
    private DataList item = null;

    // fromJson
    @Override public void fromJson(JsonObject json)
    {
        super.fromJson(json);
        // Only one valueX key may be present. None leaves value null, and two or more end parsing
        // with an exception.
        value = DataType.parseChoice(json, "value", valueTypes);
        item = parseChildList(json, "item", QuestionnaireItem.class);
    }

    // toJson
    @Override public JsonObject toJson()
    {
        JsonObject json = super.toJson();
        DataType.writeChoice(json, "value", value);
        json.putConvertibleList("item", item);
        return json;
    }

    // readFields
    @Override public void readFields(DataInput in) throws IOException
    {
        super.readFields(in);

        // Read and ignored; the two fields follow directly.
        in.readInt(); // format version, not checked

        value = (DataType) readObject(in);
        item =  readObjectList(in);
    }

    // writeFields
    @Override public void writeFields(DataOutput out) throws IOException
    {
        super.writeFields(out);

        out.writeInt(formatVersion); // Any change to these fields necessitates increment and new code for backwards compatibility

        writeObject(out, value);
        writeObjectList(out, item);
    }

    /**
     * Returns whichever concrete DataType was parsed or stored, or null when no value key was
     * present.
     */
    public DataType getValue()
    {
        return value;
    }

    public void setValue(DataType value)
    {
        this.value = value;
    }

    public DataList getItem()
    {
        return item;
    }

    public void setItem(DataList item)
    {
        this.item = item;
    }
}
