/*
 * Holds one issue of an operation outcome: severity, code, optional details, diagnostics text and
 * a list of location strings. fromJsonTree reads these keys, toJsonValue writes them back, and
 * validate checks only the details concept. readLocations builds issues from a named array through
 * fromNode.
 */
package app.clinical;

/* FHIR OperationOutcome issue data type. */
public class OperationOutcomeIssue
    extends FhirDataType
{
    private String severity = null;
    private String code = null;
    private CodeableConcept details = null;
    private String diagnostics = null;
    /**
     * Starts as an empty list for instances built by the constructors; fromJsonTree replaces it
     * with whatever getStringList returns.
     */
    private DataList location = new DataList();

    private OperationOutcomeIssue()
    {
    }

    /**
     * Sets only severity and code; details and diagnostics stay null, and location stays empty.
     */
    public OperationOutcomeIssue(String severity,
                                 String code)
    {
        this.severity = severity;
        this.code = code;
    }

    public static DataList readLocations(JsonObject parent,
                                         String name)
    {
        DataList result = new DataList();
        JsonArray array = (JsonArray)parent.getRaw(name);
        // The raw value is cast to JsonArray, and each element must be a JSON object that fromNode
        // turns into an OperationOutcomeIssue. It returns null when the array is absent, even
        // though an empty list was already built.
        if (array == null)
            return null;
        for (int i = 0; i < array.size(); i++)
        {
            JsonObject locationNode =
                (JsonObject)array.get(i);
            result.add(fromNode(locationNode));
        }
        return result;
    }

    public static OperationOutcomeIssue fromNode(JsonObject node)
    {
        OperationOutcomeIssue result =
            new OperationOutcomeIssue();
        result.fromJsonTree(node);
        return result;
    }

    @Override
    public JsonObject toJsonValue()
    {
        JsonObject result = new JsonObject();
        result.putStringIfNotEmpty("severity", severity);
        result.putStringIfNotEmpty("code", code);
        result.putConvertible("details", details);
        result.putStringIfNotEmpty("diagnostics", diagnostics);
        // After fromNode, location holds the parsed entries, or an empty list when none were present.
        result.putStringList("location", location);
        return result;
    }

    /* The location list is read as plain strings. */
    @Override
    public void fromJsonTree(JsonObject node)
    {
        severity = node.getString("severity");
        code = node.getString("code");
        // details stays null when the node has no details object.
        details = CodeableConcept.fromNodeNamed(node, "details");
        diagnostics = node.getString("diagnostics");
        location = node.getStringList("location");
    }

    @Override
    public ValidationOutcome validate()
    {
        // Only details has nested rules; severity and code are not checked against any value set.
        ValidationOutcome subOutcome = validateElement(details);
        if (subOutcome != null)
            return subOutcome;
        return null;
    }

    public String getSeverity()
    {
        return severity;
    }

    public void setSeverity(String severity)
    {
        this.severity = severity;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public CodeableConcept getDetails()
    {
        return details;
    }

    public void setDetails(CodeableConcept details)
    {
        this.details = details;
    }

    public String getDiagnostics()
    {
        return diagnostics;
    }

    public void setDiagnostics(String diagnostics)
    {
        this.diagnostics = diagnostics;
    }

    public DataList getLocation()
    {
        return location;
    }

    public void setLocation(DataList location)
    {
        this.location = location;
    }
}
