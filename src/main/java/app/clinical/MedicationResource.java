/*
 * Medication resource carrying a code and a form, each a coded concept, converted to and from JSON
 * and XML after the superclass step. defaultValue asks resolveFrom about the code first and the
 * form second.
 */
package app.clinical;

import java.text.ParseException;

public class MedicationResource extends Stu3Resource {

	public static final String PROFILE_URL = "http://hl7.org/fhir/stu3/Medication.html";
	
	private CodeableConceptValue code = null;
	private CodeableConceptValue form = null;
	
	public MedicationResource() {
		super();
		setProfile(PROFILE_URL);
	}

	@Override
	public JsonObject toJsonValue() {
		JsonObject json = super.toJsonValue();
		json.putConvertible("code", code);
		json.putConvertible("form", form);
		return json;
	}

	@Override
	public void fromJsonTree(JsonObject json) throws ParseException, InvalidResourceException {
		super.fromJsonTree(json);
		code = CodeableConceptValue.fromXmlChild(json, "code");
		form = CodeableConceptValue.fromXmlChild(json, "form");
	}

	@Override
	public XmlTag toXmlTree() {
		XmlTag xml = super.toXmlTree();

		// A null concept is skipped, since getChild has to be called on it to build the element.
		if (code != null) {
			xml.addChild(code.getChild("code"));
		}

		if (form != null) {
			xml.addChild(form.getChild("form"));
		}

		return xml;
	}

	@Override
	public void readFromElement(XmlTag xml) throws ParseException, InvalidResourceException {
		super.readFromElement(xml);
		code = CodeableConceptValue.fromJsonChild(xml, "code");
		form = CodeableConceptValue.fromJsonChild(xml, "form");
	}
	
	
	@Override
	public ValidationOutcome defaultValue() {
		// Returns the first non-null outcome, so a result from code wins over one from form; the
		// result is null when neither gives one.
		ValidationOutcome ext = resolveFrom(code);
		if (ext != null) {
			return ext;
		}

		ext = resolveFrom(form);
		if (ext != null) {
			return ext;
		}

		return null;
	}
		
	@Override
	public String getResourceTypeName() {
		return "Medication";
	}

	public CodeableConceptValue getCode() {
		return code;
	}

	public void setCode(CodeableConceptValue code) {
		this.code = code;
	}

	public CodeableConceptValue getForm() {
		return form;
	}

	public void setForm(CodeableConceptValue form) {
		this.form = form;
	}

}
