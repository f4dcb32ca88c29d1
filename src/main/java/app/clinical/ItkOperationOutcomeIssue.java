/*
 * Converts one OperationOutcome issue between its fields and both JSON and XML forms. readList and
 * readXmlList build the issue lists for a whole outcome by creating an empty issue per element and
 * letting fromJsonTree or readFromElement fill it. Details are held as one ItkResponseCode,
 * written as a details element with a single coding and read back from the first coding only.
 */
package app.clinical;

import java.text.ParseException;

/**
 * An issue of an ITK OperationOutcome: severity, code, the ITK response code as its details
 * coding, and diagnostics text.
 */
public class ItkOperationOutcomeIssue extends Stu3DataType {

	private String severity = null;
	private String code = null;
	private ItkResponseCode details = null;
	private String diagnostics = null;

	public ItkOperationOutcomeIssue() {
	}

	/**
	 * Leaves details and diagnostics null. Callers set them afterwards with setDetails and
	 * setDiagnostics.
	 */
	public ItkOperationOutcomeIssue(String severity, String code) {
		this.severity = severity;
		this.code = code;
	}

	/** The issues in the array under key; empty when there is none. */
	public static DataList readList(JsonObject json, String key) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		JsonArray array = json.getArrayOr(key, false);
		// When array is null the loop runs zero times and an empty list is returned. Each array
		// element is cast to JsonObject.
		for (int i = 0; array != null && i < array.size(); i++) {
			ItkOperationOutcomeIssue issue = new ItkOperationOutcomeIssue();
			issue.fromJsonTree((JsonObject) array.get(i));
			list.add(issue);
		}
		return list;
	}

	/** The issues in the children named tagName; empty when there is none. */
	public static DataList readXmlList(XmlTag xml, String tagName) throws ParseException, InvalidResourceException {
		DataList list = new DataList();
		DataList children = xml.getChildrenByName(tagName);
		for (int i = 0; i < children.size(); i++) {
			ItkOperationOutcomeIssue issue = new ItkOperationOutcomeIssue();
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
		if (details != null) {
			// Details go out as {coding: [details]}, a one-element array.
			JsonArray coding = new JsonArray();
			coding.add(details.toJson());
			JsonObject detailsJson = new JsonObject();
			detailsJson.putArray("coding", coding);
			json.putObject("details", detailsJson);
		}
		json.putStringIfNotEmpty("diagnostics", diagnostics);
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		severity = json.getString("severity");
		code = json.getString("code");
		JsonObject detailsJson = json.getObject("details");
		// Missing details, a missing coding array or an empty one all give null details. With
		// several codings only the first is kept, e.g. two codings read back as just coding[0].
		JsonArray coding = detailsJson == null ? null : detailsJson.getArrayOr("coding", false);
		details = coding == null || coding.isEmpty() ? null : ItkResponseCode.fromJson((JsonObject) coding.get(0));
		diagnostics = json.getString("diagnostics");
	}

	@Override
	public XmlTag getChild(String tagName) {
		XmlTag node = super.getChild(tagName);
		// Children are added in the order severity, code, details, diagnostics.
		node.setChildAttributeIfNotBlank("severity", "value", severity);
		node.setChildAttributeIfNotBlank("code", "value", code);
		if (details != null) {
			XmlTag detailsTag = new XmlTag("details");
			detailsTag.addChild(details.toCoding());
			node.addChild(detailsTag);
		}
		node.setChildAttributeIfNotBlank("diagnostics", "value", diagnostics);
		return node;
	}

	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
		super.readFromElement(xml);
		severity = XmlTag.getChildAttribute(xml, "severity", "value");
		code = XmlTag.getChildAttribute(xml, "code", "value");
		XmlTag detailsTag = xml.getSingleChildByName("details");
		// Only a single coding child under details is looked at. With no details or no coding,
		// details becomes null.
		XmlTag coding = detailsTag == null ? null : detailsTag.getSingleChildByName("coding");
		details = coding == null ? null : ItkResponseCode.fromCoding(coding);
		diagnostics = XmlTag.getChildAttribute(xml, "diagnostics", "value");
	}

	@Override
	public ValidationOutcome validate() {
		// Null reports no problem, because this type runs no checks of its own.
		return null;
	}

	@Override
	public String typeName() {
		return "OperationOutcomeIssue";
	}

	public void setDetails(ItkResponseCode details) {
		this.details = details;
	}

	public void setDiagnostics(String diagnostics) {
		this.diagnostics = diagnostics;
	}
}
