package app.clinical;

/**
 * Entity represents a Patient Signature record.
 * 
 */
public final class PatientSignature extends TemplateComponent {

	private String label = "";

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void readFields(XmlTag state) {
		this.label = state.getAttributeOr("label", "");
	}

	@Override
	public void writeFields(XmlTag state) {
		// The label is always written, even when empty. readFields reads a missing label as "".
		state.setAttribute("label", this.label);
	}

	@Override
	public String getName() {
		return "PatientSignature";
	}

	/** The template entry a signature made from this component records: template version id and sequence number. */
	public Pair getTemplate() {
		return getDependencyPair();
	}

	@Override
	public int getTypeCode() {
		return -1;
	}

	@Override
	public String getCode() {
		return null;
	}

	@Override
	public String getDisplayLabel() {
		return getLabelOrDefault();
	}

	@Override
	public Component2 createEditor() {
		return new SignatureWidget(this);
	}

	/**
	 * Returns the raw label, which may be blank. getLabelOrDefault supplies the display fallback.
	 */
	public String toRecord() {
		return this.label;
	}

	public String getLabelOrDefault() {
		if (StringUtils.isBlank(label)) {
			return Messages.translate("Patient Signature");
		}
		return label;
	}
}
