/*
 * Holds a list of issues describing the result of an operation. Its factories can assign a freshly
 * generated id and can build an outcome around a single issue. The issues are serialised under the
 * JSON key issue and read back by replacing the whole list. getIssueCodes gathers the non-empty
 * detail texts across the issues, in list order.
 */
package app.clinical;

import java.text.ParseException;
import java.util.Collection;

public class OperationOutcome extends Resource
{
    /**
     * Starts as an empty list so that addIssue works on a newly created outcome, until
     * fromJsonTree replaces it.
     */
    private DataList<OperationOutcomeIssue> issues = new DataList<OperationOutcomeIssue>();

    protected OperationOutcome() {}

    public OperationOutcome(String id) {
        super(id);
    }

    public static OperationOutcome createWithNewId() {
        // generate id
        String id = UuidGenerator.getInstance().generate();
        return new OperationOutcome(id);
    }

    public static OperationOutcome create() {
        return new OperationOutcome();
    }

    public static OperationOutcome createWithIssue(String severity, String code, CodeableConcept details, String diagnostics) {
        OperationOutcomeIssue issue = new OperationOutcomeIssue(severity, code);
        issue.setDetails(details);
        issue.setDiagnostics(diagnostics);
        // Unlike create(), this path always gives the outcome a generated id.
        OperationOutcome outcome = OperationOutcome.createWithNewId();
        outcome.addIssue(issue);
        return outcome;
    }
    /**
     * @see Resource
     */
    @Override
    public JsonObject toJsonValue() {
        JsonObject json = super.toJsonValue();
        json.putIfNotNull("issue", this.issues);
        return json;
    }
    /**
     * @see Resource
     * @throws ParseException, InvalidResourceException
     */
    @Override
    public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
        super.fromJsonTree(json);
        this.issues = OperationOutcomeIssue.readLocations(json, "issue");
    }
    @Override
    public ValidationOutcome defaultValue() {
        // check issues
        ValidationOutcome f = fromCollection((Collection) this.issues);
        if (f != null) {
            return f;
        }
        return null;
    }
    @Override
    public String getResourceTypeName() {
        return "OperationOutcome";
    }

    // accessors
    public DataList<OperationOutcomeIssue> getIssues() {
        return this.issues;
    }

    public void addIssue(OperationOutcomeIssue issue) {
        this.issues.add(issue);
    }

    /**
     * Get all the codes for issues within this
     * outcome
     */
    public DataList<String> getIssueCodes() {
        DataList<String> codes = new DataList<String>();
        for (int i = 0; i < this.issues.size(); i++) {
            OperationOutcomeIssue issue = this.issues.get(i);
            CodeableConcept details = issue.getDetails();
            // Issues without details, or whose details text is empty, are skipped. For example,
            // three issues with no details, with empty text and with text X yield a one-element
            // list holding X.
            if (details != null) {
                String s = details.getText();
                if (!StringUtils.isEmpty(s)) {
                    codes.add(s);
                }
            }
        }
        return codes;
    }
}
