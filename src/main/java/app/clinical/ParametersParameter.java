/*
 * Holds one named parameter whose content is a value of any registered data type, an embedded
 * resource, or a list of nested parameters of this same class. Nested parameters let the data form
 * a tree. JSON parsing finds the value by trying every type in the DataType registry. Binary
 * reading and writing keep a fixed field order after the superclass fields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class ParametersParameter extends BackboneElement
{
    private static final int formatVersion = 1;

    private String name = null;
    private DataType value = null;
    private FhirResource resource = null;
    private DataList part = null;

    // fromJson
    @Override public void fromJson(JsonObject json)
    {
        // Assert we don't get any unexpected values
        int numElements = json.keys().size();
        // More than two keys means more than a name plus one content field; {name, valueString} is
        // exactly two. The extra keys are only logged, and parsing goes on.
        if (numElements > 2) Log.debug("Unexpected number of elements [" + numElements + "] in Parameter JSON object. Contents is " + json.toString());

        super.fromJson(json);
        name = json.getString("name");
        // Every registered class is allowed, so valueInteger and valueAddress are both accepted.
        // Two value keys at once end parsing with an exception from parseChoice.
        value = DataType.parseChoice(json, "value", DataType.getTypeNames());
        resource = FhirResource.parseChild(json, "resource");
        // Nested parts are parsed with this same class, so parsing recurses once per level.
        part = parseChildList(json, "part", ParametersParameter.class);
    }

    // toJson
    @Override public JsonObject toJson()
    {
        JsonObject json = super.toJson();
        json.putStringIfNotEmpty("name", name);
        // writeChoice picks the field name from the value's type and writes nothing when value is
        // null.
        DataType.writeChoice(json, "value", value);
        json.putConvertible("resource", resource);
        json.putConvertibleList("part", part);
        return json;
    }

    // readFields
    @Override public void readFields(DataInput in) throws IOException
    {
        super.readFields(in);

        // Read and discarded, which leaves the stream positioned at name.
        in.readInt(); // format version, not checked

        name =        readOptionalString(in);
        value =       (DataType) readObject(in);
        resource =    (FhirResource) readObject(in);
        part =        readObjectList(in);
    }

    // writeFields
    @Override public void writeFields(DataOutput out) throws IOException
    {
        super.writeFields(out);

        out.writeInt(formatVersion); // Any change to these fields necessitates increment and new code for backwards compatibility

        writeOptionalString(out, name);
        writeObject(out, value);
        writeObject(out, resource);
        writeObjectList(out, part);
    }

    // getName
    public String getName()
    {
        return name;
    }

    // setName
    public void setName(String name)
    {
        this.name = name;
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

    // getResource
    public FhirResource getResource()
    {
        return resource;
    }

    // setResource
    public void setResource(FhirResource resource)
    {
        this.resource = resource;
    }

    // getPart
    public DataList getPart()
    {
        return part;
    }

    // setPart
    public void setPart(DataList part)
    {
        this.part = part;
    }

    // addPart
    public void addPart(ParametersParameter param)
    {
        // Creates the list on first use, so a parameter that never gets parts keeps part null.
        if (part == null) part = new DataList();
        part.add(param);
    }
}
