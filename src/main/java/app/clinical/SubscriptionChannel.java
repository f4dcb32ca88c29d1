/*
 * Holds a subscription delivery channel as three strings (type, endpoint and payload) plus a list
 * of header strings. fromJson reads them as plain JSON values and toJson writes them back.
 * readFields and writeFields store them after the superclass fields and a version number, in the
 * same order. No value is checked against allowed codes or a URL form.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class SubscriptionChannel extends BackboneElement
{
    private static final int formatVersion = 1;

    private String type = null;
    private String endpoint = null;
    private String payload = null;
    private DataList header = null;

    // fromJson
    @Override public void fromJson(JsonObject json)
    {
        super.fromJson(json);
        type = json.getString("type");
        endpoint = json.getString("endpoint");
        payload = json.getString("payload");
        // header is a JSON array of strings, not of objects, so it is read with getArray and
        // written with putStringList.
        header = json.getArray("header");
    }

    // toJson
    @Override public JsonObject toJson()
    {
        JsonObject json = super.toJson();
        json.putStringIfNotEmpty("type", type);
        json.putStringIfNotEmpty("endpoint", endpoint);
        json.putStringIfNotEmpty("payload", payload);
        json.putStringList("header", header);
        return json;
    }

    // readFields
    @Override public void readFields(DataInput in) throws IOException
    {
        super.readFields(in);

        // Read and discarded so that type is read from the right position.
        in.readInt(); // format version, not checked

        // The three strings and the header list follow in writeFields order.
        type =     readOptionalString(in);
        endpoint = readOptionalString(in);
        payload =  readOptionalString(in);
        header =   readStringList(in);
    }

    // writeFields
    @Override public void writeFields(DataOutput out) throws IOException
    {
        super.writeFields(out);

        out.writeInt(formatVersion); // Any change to these fields necessitates increment and new code for backwards compatibility

        // The order written here is the layout readFields expects for version 1.
        writeOptionalString(out, type);
        writeOptionalString(out, endpoint);
        writeOptionalString(out, payload);
        writeStringList(out, header);
    }

    // getType
    public String getType()
    {
        return type;
    }

    // setType
    public void setType(String type)
    {
        this.type = type;
    }

    // getEndpoint
    public String getEndpoint()
    {
        return endpoint;
    }

    // setEndpoint
    public void setEndpoint(String endpoint)
    {
        this.endpoint = endpoint;
    }

    // getPayload
    public String getPayload()
    {
        return payload;
    }

    // setPayload
    public void setPayload(String payload)
    {
        this.payload = payload;
    }

    // getHeader
    public DataList getHeader()
    {
        return header;
    }

    // setHeader
    public void setHeader(DataList header)
    {
        this.header = header;
    }
}
