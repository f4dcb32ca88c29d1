/*
 * Carries a list of outcome issues and converts it to and from JSON and a binary stream, handling
 * the superclass part first in each case. create and addNewIssue build an issue item from three
 * strings and append it through addIssue, which creates the list on first use.
 */
package app.clinical;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.text.ParseException;

/**
 * OperationOutcome resource: a list of issues, each with a severity, a code
 * and diagnostics text.
 */

public class OperationOutcome3 extends FhirResource {
  private static final int version = 1;

  private DataList issue = null;

  @Override
  public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
    super.fromJsonTree(json);
    issue = FhirBase.parseList(json, "issue", OperationOutcomeIssue2.class);
  }

  @Override
  public JsonObject toJsonValue() {
    JsonObject json = super.toJsonValue();
    json.putConvertibleList("issue", issue);
    return json;
  }

  @Override
  public void readFields(DataInput input) throws IOException {
    super.readFields(input);
    input.readInt();
    issue = readObjectList(input);
  }

  @Override
  public void writeFields(DataOutput output) throws IOException {
    super.writeFields(output);
    // The version int goes ahead of the issue list; readFields reads it back and discards it to
    // stay aligned.
    output.writeInt(version);
    writeObjectList(output, issue);
  }

  @Override
  public String getResourceTypeName() {
    return "OperationOutcome";
  }

  public DataList getIssue() {
    return issue;
  }

  public void setIssue(DataList issue) {
    this.issue = issue;
  }

  public void addIssue(OperationOutcomeIssue2 issueItem) {
    if (issue == null) {
      issue = new DataList();
    }
    issue.add(issueItem);
  }

  public void addNewIssue(String severity, String code, String diagnostics) {
    OperationOutcomeIssue2 issueItem = new OperationOutcomeIssue2();
    issueItem.setSeverity(severity);
    issueItem.setCode(code);
    issueItem.setDiagnostics(diagnostics);
    addIssue(issueItem);
  }

  /**
   * Delegates to DataList.isNullOrEmpty, so a fresh instance reports false until an issue is
   * added.
   */
  public boolean hasIssue() {
    return !DataList.isNullOrEmpty(issue);
  }

  /**
   * For example, create("error", "invalid", "bad input") returns a new outcome whose issue list
   * holds exactly one item carrying those three values.
   */
  public static OperationOutcome3 create(String severity, String code, String diagnostics) {
    OperationOutcome3 result = new OperationOutcome3();
    result.addNewIssue(severity, code, diagnostics);
    return result;
  }
}
