/*
 * Pairs a coded type with a value of one of twenty-four data types, using the same choice handling
 * and binary layout as TypedValue. The value's JSON key is derived from its class, for example
 * valueDate or valueReference. Binary storage writes the superclass fields, a version number, then
 * the type and the value.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class TypedValueVariant extends BackboneElement
{
    private static final int formatVersion = 1;

    private CodeableConcept2 type = null;
    private DataType value = null;

    // fromJson
    @Override public void fromJson(JsonObject json)
    {
        super.fromJson(json);
        type = parseChild(json, "type", CodeableConcept2.class);
        // The list of accepted classes is built anew on each call. It leaves out SimpleQuantity
        // and UsageContext, so keys for those two are ignored. Two matching value keys at once end
        // parsing with an exception.
        value = DataType.parseChoice(json, "value", DataType.listOf(DateType.class, Address2.class, Attachment.class, IntegerType.class, Dosage.class, Identifier3.class, Coding2.class, PositiveIntType.class, Period2.class, Duration.class, Timing.class, DecimalType.class, CodeableConcept2.class, DateTimeType.class, StringType.class, ContactPoint.class, HumanName2.class, Reference2.class, Quantity.class, UriType2.class, Annotation2.class, BooleanType.class, FhirSignature.class, UnsignedIntType.class));
    }

    // toJson
    @Override public JsonObject toJson()
    {
        JsonObject json = super.toJson();
        json.putConvertible("type", type);
        // writeChoice derives the key from the value's getTypeName and adds nothing when value is
        // null.
        DataType.writeChoice(json, "value", value);
        return json;
    }

    // readFields
    @Override public void readFields(DataInput in) throws IOException
    {
        super.readFields(in);

        // The version is read to keep the stream aligned but is not compared.
        in.readInt(); // format version, not checked

        type =  (CodeableConcept2) readObject(in);
        // Any stored DataType passes this cast, including types that fromJson would not accept.
        value = (DataType) readObject(in);
    }

    // writeFields
    @Override public void writeFields(DataOutput out) throws IOException
    {
        super.writeFields(out);

        out.writeInt(formatVersion); // Any change to these fields necessitates increment and new code for backwards compatibility

        writeObject(out, type);
        writeObject(out, value);
    }

    // getType
    public CodeableConcept2 getType()
    {
        return type;
    }

    // setType
    public void setType(CodeableConcept2 type)
    {
        this.type = type;
    }

    // getValue
    public DataType getValue()
    {
        return value;
    }

    // setValue
    public void setValue(DataType value)
    {
        this.value = value;
    }
}
