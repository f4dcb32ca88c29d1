/*
 * Holds one reference range of an observation and converts it both ways between FHIR JSON and a
 * binary stream. A range has low and high bounds, a coded type, the populations it applies to and
 * free text. JSON reading and writing go member by member after the superclass. The binary form
 * writes VERSION and then the members in a fixed order, which readFields repeats.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
* Reference Range
* Observation.referenceRange
*/
public class ReferenceRange extends BackboneElement
{
    private static final int VERSION = 1;

    private SimpleQuantity low = null;
    private SimpleQuantity high = null;
    private CodeableConcept2 type = null;
    private DataList appliesTo = null;
    private String text = null;

    @Override
    public void readProperties(JsonObject json)
    {
        super.readProperties(json);
        this.low = FhirBase.parseObject(json, "low", SimpleQuantity.class);
        this.high = FhirBase.parseObject(json, "high", SimpleQuantity.class);
        this.type = FhirBase.parseObject(json, FhirConstants.FIELD_TYPE, CodeableConcept2.class);
        this.appliesTo = FhirBase.parseObjectList(json, "appliesTo", CodeableConcept2.class);
        // text is the only plain string here. It is read directly rather than through
        // FhirBase.parseObject.
        this.text = json.getString(FhirConstants.FIELD_TEXT);
    }

    @Override
    public JsonObject getProperties()
    {
        JsonObject json = super.getProperties();
        json.putValue("low", this.low);
        json.putValue("high", this.high);
        json.putValue(FhirConstants.FIELD_TYPE, this.type);
        json.putConvertibleList("appliesTo", this.appliesTo);
        // Unlike the object members, text goes through putStringIfNotEmpty, so an empty text is
        // not sent as an empty string.
        json.putStringIfNotEmpty(FhirConstants.FIELD_TEXT, this.text);
        return json;
    }

    @Override
    public void readFields(DataInput i) throws IOException
    {
        super.readFields(i);
        // format version
        i.readInt();
        // The version int is read and dropped. The fields after it must be read in the order
        // writeFields writes them: low, high, type, appliesTo, text.
        this.low = (SimpleQuantity)readItem(i);
        this.high = (SimpleQuantity)readItem(i);
        this.type = (CodeableConcept2)readItem(i);
        this.appliesTo = readItemList(i);
        // text is a plain String, not a FHIR object, so it uses the readString/writeString pair
        // instead of readItem.
        this.text = readString(i);
    }

    @Override
    public void writeFields(DataOutput o) throws IOException
    {
        super.writeFields(o);
        // The format int comes after the superclass fields and before the members, which is the
        // position readFields skips it at.
        o.writeInt(ReferenceRange.VERSION);
        writeItem(o, this.low);
        writeItem(o, this.high);
        writeItem(o, this.type);
        writeItemList(o, this.appliesTo);
        writeString(o, this.text);
    }

    public SimpleQuantity getLow()
    {
        return this.low;
    }

    public void setLow(SimpleQuantity value)
    {
        this.low = value;
    }

    public SimpleQuantity getHigh()
    {
        return this.high;
    }

    public void setHigh(SimpleQuantity value)
    {
        this.high = value;
    }

    public CodeableConcept2 getType()
    {
        return this.type;
    }

    public void setType(CodeableConcept2 value)
    {
        this.type = value;
    }

    public DataList getAppliesTo()
    {
        return this.appliesTo;
    }

    public void setAppliesTo(DataList value)
    {
        this.appliesTo = value;
    }

    public String getText()
    {
        return this.text;
    }

    public void setText(String value)
    {
        this.text = value;
    }
}
