package app.clinical;

import java.text.ParseException;

/**
 * An issue of an STU3 OperationOutcome: severity, code, coded details and diagnostics text. XML
 * holds the strings as children with a "value" attribute and the details as a child element.
 */
public class OperationIssue extends Stu3DataType {

	private String severity = null;
	private String code = null;
	private CodeableConceptValue details = null;
	private String diagnostics = null;

	public static OperationIssue create(String severity, String code) {
		OperationIssue issue = new OperationIssue();
		issue.severity = severity;
		issue.code = code;
		return issue;
	}

	/** The issues in the array under key; empty when there is none. */
	public static DataList listFromJson(JsonObject json, String key) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		JsonArray array = json.getArrayOr(key, false);
		for (int i = 0; array != null && i < array.size(); i++) {
			OperationIssue issue = new OperationIssue();
			issue.fromJsonTree((JsonObject) array.get(i));
			list.add(issue);
		}
		return list;
	}

	/** The issues in the children named tagName; empty when there is none. */
	public static DataList listFromXml(XmlTag xml, String tagName) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		DataList children = xml.getChildrenByName(tagName);
		for (int i = 0; i < children.size(); i++) {
			OperationIssue issue = new OperationIssue();
			issue.readFromElement((XmlTag) children.get(i));
			list.add(issue);
		}
		return list;
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putStringIfNotEmpty("severity", severity);
		json.putStringIfNotEmpty("code", code);
		json.putConvertible("details", details);
		json.putStringIfNotEmpty("diagnostics", diagnostics);
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		severity = json.getString("severity");
		code = json.getString("code");
		details = CodeableConceptValue.fromXmlChild(json, "details");
		diagnostics = json.getString("diagnostics");
	}

	@Override
	public XmlTag getChild(String tagName) {
		XmlTag node = super.getChild(tagName);
		node.setChildAttributeIfNotBlank("severity", "value", severity);
		node.setChildAttributeIfNotBlank("code", "value", code);
		if (details != null) {
			node.addChild(details.getChild("details"));
		}
		node.setChildAttributeIfNotBlank("diagnostics", "value", diagnostics);
		return node;
	}

	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
		super.readFromElement(xml);
		severity = XmlTag.getChildAttribute(xml, "severity", "value");
		code = XmlTag.getChildAttribute(xml, "code", "value");
		details = CodeableConceptValue.fromJsonChild(xml, "details");
		diagnostics = XmlTag.getChildAttribute(xml, "diagnostics", "value");
	}

	@Override
	public ValidationOutcome validate() {
		return null;
	}

	@Override
	public String typeName() {
		return "OperationOutcomeIssue";
	}

	/** The text of the details, or null when there are none. */
	public String getDetails() {
		return details == null ? null : details.getText();
	}

	public void setDetails(CodeableConceptValue details) {
		this.details = details;
	}

	public String getDiagnostics() {
		return diagnostics;
	}

	public void setDiagnostics(String diagnostics) {
		this.diagnostics = diagnostics;
	}
}
