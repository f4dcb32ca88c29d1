package app.clinical;

/**
 * The entries of a patient's record that one template made.
 */
public class TemplateUsage {
	private final String templateId;
	private Template template = null;
	private final DataList entries = new DataList();

	public TemplateUsage(String templateId) {
		this.templateId = templateId;
	}

	/**
	 * Records an entry the template made.
	 */
	public void add(AbstractClinicalEntry entry, Template template) {
		this.template = template;
		entries.add(entry);
	}

	public String getTemplateId() {
		return templateId;
	}

	public Template getTemplate() {
		return template;
	}

	public DataList getEntries() {
		return entries;
	}
}
