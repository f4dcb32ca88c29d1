package app.clinical;

/**
 * The template component "TemplateTo": a labelled link that launches another template, named by its
 * unique id.
 */
public class TemplateLink2 extends FlaggedComponent {
	public static final String TYPE_NAME = "TemplateTo";

	private String templateUniqueId = null;
	private String label = null;

	@Override
	public String getName() {
		return TYPE_NAME;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public boolean isLinked() {
		return true;
	}

	@Override
	public void readOwnFields(XmlTag node) {
		templateUniqueId = node.getAttribute(TEMPLATE_UNIQUE_ID_KEY);
		label = node.getAttribute("Label");
	}

	@Override
	public void writeOwnFields(XmlTag n) {
		n.setAttributeIfNotNull(TEMPLATE_UNIQUE_ID_KEY, templateUniqueId);
		n.setAttributeIfNotNull("Label", label);
	}

	@Override
	public Component2 createEditor() {
		return new TemplateFormWidget(this);
	}

	/**
	 * The unique id of the linked template.
	 */
	public String toRecord() {
		return templateUniqueId;
	}

	public String getTemplateUniqueId() {
		return templateUniqueId;
	}

	/**
	 * The link's own label; null when the template's name is to be shown.
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Records on the patient that the linked template was launched from this link.
	 */
	public void addTemplateEvent(Patient patient) {
		patient.addTemplateLink(templateUniqueId);
	}
}
