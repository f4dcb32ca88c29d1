package app.clinical;

/**
 * This entity holds a reference to a template by its unique id.
 * 
 */
public class ViewLatestVersion extends TemplateComponent {
	
	/**
	 * Product type id
	 */
	public static final String TYPE_NAME = "ViewLatestVersion";
	
	/*
	 * id to identify the template that represents the view
	 */
	private String templateUniqueId3 = null;
	
	/**
	 * Read product state from XML
	 */
	@Override
	public void readFields(XmlTag state) {
		// The field is templateUniqueId3, but both readFields and writeFields use the attribute
		// name TemplateUniqueId.
		this.templateUniqueId3 = state.getAttribute("TemplateUniqueId");
	}
	
	/**
	 * Write product state to XML
	 */
	@Override
	public void writeFields(XmlTag state) {
		state.setAttribute("TemplateUniqueId", this.templateUniqueId3);
	}
	
	/**
	 * Returns the name to use for this entity
	 */
	@Override
	public String getName() {
		return TYPE_NAME;
	}
	
	/**
	 * Returns the value of the templateUniqueId that represents the view
	 */
	public String toRecord() {
		// Returns the stored template id as read, with no lookup.
		return this.templateUniqueId3;
	}

	
	/**
	 * @see Entity#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		return true;
	}

	
	/**
	 * @see Entity#getTypeCode()
	 */
	@Override
	public int getTypeCode() {
		return -1;
	}


	
	/**
	 * @see Entity#getCode()
	 */
	@Override
	public String getCode() {
		return null;
	}


	
	/**
	 * @see Entity#getDisplayLabel()
	 */
	@Override
	public String getDisplayLabel() {
		// Returns null rather than a fallback label.
		return null;
	}

	@Override
	public Component2 createEditor() {
		return new ExternalImageWidget(this);
	}

}
