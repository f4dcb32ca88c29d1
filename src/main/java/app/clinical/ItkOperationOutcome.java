/*
 * Holds an ITK response OperationOutcome as a list of issues and converts it both ways between
 * JSON and XML. The factories build an outcome with a fresh UUID id and the response profile tag,
 * optionally seeded with one issue. Both readers replace the whole issue list, and defaultValue
 * validates the issues.
 */
package app.clinical;

import java.text.ParseException;

public class ItkOperationOutcome extends Stu3Resource {
    public static final String OPERATION_OUTCOME_PROFILE = "https://fhir.nhs.uk/STU3/StructureDefinition/ITK-Response-OperationOutcome-1";

    /**
     * Starts empty so addIssue works on any new instance. Both readers replace this list rather
     * than adding to it.
     */
    private DataList issues = new DataList();


    /* -------------------------------------------------------------------- */
    /* Main Methods
    /* -------------------------------------------------------------------- */

    protected ItkOperationOutcome() {
    }

    /**
     * Sets no tag name; create adds the profile tag.
     */
    public ItkOperationOutcome(String resourceId) {
        super(resourceId);
    }

    public static ItkOperationOutcome create() {
        // Each call draws a new id from UuidGenerator, so two outcomes made this way do not share
        // an id.
        ItkOperationOutcome operationOutcome = new ItkOperationOutcome(UuidGenerator.getInstance().generate());
        operationOutcome.setTagName(OPERATION_OUTCOME_PROFILE);
        return operationOutcome;
    }

    /**
     * No id, no tag name and an empty issue list, ready for fromJsonTree or readFromElement to
     * fill.
     */
    public static ItkOperationOutcome createEmpty() {
        return new ItkOperationOutcome();
    }

    /**
     * The issue is built from the system and code, gets the response code as its details and the
     * free text as its diagnostics, and is wrapped in an outcome made by create.
     */
    public static ItkOperationOutcome createWithIssue(String system, String code, ItkResponseCode display, String diagnostics) {
        ItkOperationOutcomeIssue issue = new ItkOperationOutcomeIssue(system, code);
        issue.setDetails(display);
        issue.setDiagnostics(diagnostics);

        ItkOperationOutcome operationOutcome = create();
        operationOutcome.addIssue(issue);

        return operationOutcome;
    }

    public static ItkOperationOutcome createFromIssue(ItkOperationOutcomeIssue operationOutcomeIssue) {
        ItkOperationOutcome operationOutcome = create();
        operationOutcome.addIssue(operationOutcomeIssue);

        return operationOutcome;
    }


    /* -------------------------------------------------------------------- */
    /* Serialization (Java -> API)
    /* -------------------------------------------------------------------- */

    @Override
    public JsonObject toJsonValue() {
        JsonObject obj = super.toJsonValue();
        // The whole issue list is written under the "issue" key; an empty list is passed as it
        // stands.
        obj.putConvertibleList("issue", this.issues);
        return obj;
    }


    /* -------------------------------------------------------------------- */
    /* Deserialization (API -> Java)
    /* -------------------------------------------------------------------- */

    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        super.fromJsonTree(json);
        // Replaces the current list, dropping any issues added before the read.
        this.issues = ItkOperationOutcomeIssue.readList(json, "issue");
    }


    @Override
    public XmlTag toXmlTree() {
        XmlTag root = super.toXmlTree();

        // Add all the issues
        for (int i = 0; i < this.issues.size(); i++) {
            // The cast needs every entry to be an ItkOperationOutcomeIssue. addIssue's parameter
            // type keeps this true for the issues it adds.
            ItkOperationOutcomeIssue issue = (ItkOperationOutcomeIssue) this.issues.get(i);
            root.addChild(issue.getChild("issue"));
        }

        return root;

    }

    @Override
    public void readFromElement(XmlTag obj) throws ParseException, InvalidResourceException {
        super.readFromElement(obj);

        this.issues = ItkOperationOutcomeIssue.readXmlList(obj, "issue");

    }


    /* -------------------------------------------------------------------- */

    @Override
    public ValidationOutcome defaultValue() {
        // Returns whatever validateElements reports for the issues. Null means it found no
        // problem.
        ValidationOutcome operationOutcome2 = validateElements(this.issues);
        if(operationOutcome2 != null)
            return operationOutcome2;
        return null;
    }

    @Override
    public String getResourceTypeName() {
        return "OperationOutcome";
    }

    /* -------------------------------------------------------------------- */
    /* Get/set Methods
    /* -------------------------------------------------------------------- */

    public DataList getIssues() {
        return issues;
    }

    /**
     * Appends to the end of the list with no duplicate check, so the order of calls sets the order
     * of the issues on output.
     */
    public void addIssue(ItkOperationOutcomeIssue operationOutcomeIssue3) {
        this.issues.add(operationOutcomeIssue3);
    }
}
