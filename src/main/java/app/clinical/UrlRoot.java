package app.clinical;

/**
 * This entity holds a value used as the root for URLs linked within the
 * current template.
 * 
 */
public class UrlRoot extends TemplateComponent {
	/**
	 * Product type id
	 */
	public static final String TYPE_NAME = "UrlRoot";
	private String url = "";
	/**
	 * Read product state from XML
	 */
	@Override
	public void readFields(XmlTag state) {
		// Replaces the initial "" with whatever getAttribute returns for Url.
		this.url = state.getAttribute("Url");
	}
	
	/**
	 * Write product state to XML
	 */
	@Override
	public void writeFields(XmlTag state) {
		// Always written, under the same Url attribute that readFields reads.
		state.setAttribute("Url", this.url);
	}
	
	/**
	 * Returns the name to use for this entity
	 */
	@Override
	public String getName() {
		return TYPE_NAME;
	}
	
	
	/**
	 * @return the url root
	 */
	public String toRecord() {
		// Returns the root as stored. No separator is added or removed.
		return this.url;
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
		return null;
	}
}
