/*
 * Carries one issue entry with severity, code, coded details, free diagnostics text and two string
 * lists, converting it to and from JSON and a binary layout. The JSON methods handle only these
 * six fields: fromJson does not call the superclass, and toJson starts from a new JsonObject. The
 * binary methods write the superclass fields first, then a version number, then the six fields in
 * one fixed order shared by readFields and writeFields.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

public class OperationOutcomeIssue2 extends BackboneElement
{
    /**
     * Written before the fields. readFields reads this number but does not act on it.
     */
    private static final int formatVersion = 1;

    private String severity = null;
    private String code = null;
    private CodeableConcept2 details = null;
    private String diagnostics = null;
    private DataList location = null;
    private DataList expression = null;

    // fromJson()
    @Override public void fromJson(JsonObject json)
    {
        severity = json.getString("severity");
        code = json.getString("code");
        // details is a nested object parsed as a CodeableConcept2.
        details = parseChild(json, "details", CodeableConcept2.class);
        diagnostics = json.getString("diagnostics");
        // location and expression are JSON arrays of strings, written back by putStringList.
        location = json.getArray("location");
        expression = json.getArray("expression");
    }

    // toJson()
    @Override public JsonObject toJson()
    {
        // This is a fresh object, so the output holds only the keys added by the calls below.
        JsonObject json = new JsonObject();
        json.putStringIfNotEmpty("severity", severity);
        json.putStringIfNotEmpty("code", code);
        json.putConvertible("details", details);
        json.putStringIfNotEmpty("diagnostics", diagnostics);
        json.putStringList("location", location);
        json.putStringList("expression", expression);
        return json;
    }

    // readFields
    @Override public void readFields(DataInput in) throws IOException
    {
        super.readFields(in);

        // The value must still be consumed so that the next read starts at severity.
        in.readInt(); // format version, not checked

        // Field order matches writeFields one for one. Changing either method without the other
        // misaligns the stream.
        severity =           readOptionalString(in);
        code =               readOptionalString(in);
        details =    (CodeableConcept2) readObject(in);
        diagnostics =        readOptionalString(in);
        location =           readStringList(in);
        expression =         readStringList(in);
    }

    // writeFields
    @Override public void writeFields(DataOutput out) throws IOException
    {
        super.writeFields(out);

        out.writeInt(formatVersion); // Any change to these fields necessitates increment and new code for backwards compatibility

        writeOptionalString(out, severity);
        writeOptionalString(out, code);
        // details is nested, so it is written as an object rather than a string, and readFields
        // casts it back to CodeableConcept2.
        writeObject(out, details);
        writeOptionalString(out, diagnostics);
        writeStringList(out, location);
        writeStringList(out, expression);
    }

    // getSeverity
    public String getSeverity()
    {
        return severity;
    }

    // setSeverity
    public void setSeverity(String severity)
    {
        this.severity = severity;
    }

    // getCode
    public String getCode()
    {
        return code;
    }

    // setCode
    public void setCode(String code)
    {
        this.code = code;
    }

    // getDetails
    public CodeableConcept2 getDetails()
    {
        return details;
    }

    // setDetails
    public void setDetails(CodeableConcept2 details)
    {
        this.details = details;
    }

    // getDiagnostics
    public String getDiagnostics()
    {
        return diagnostics;
    }

    // setDiagnostics
    public void setDiagnostics(String diagnostics)
    {
        this.diagnostics = diagnostics;
    }

    // getLocation
    public DataList getLocation()
    {
        return location;
    }

    // setLocation
    public void setLocation(DataList location)
    {
        this.location = location;
    }

    // getExpression
    public DataList getExpression()
    {
        return expression;
    }

    // setExpression
    public void setExpression(DataList expression)
    {
        this.expression = expression;
    }
}
