package app.clinical;

/**
 * Represents the body of a template. Only contains a list of codes that
 * should always be included in the template.
 * 
 */
public class TemplateBody extends TemplateComponent {
	public static final String TYPE_NAME = "TemplateBody";
	
	/*
	 * List of codes that will always be included in the template.
	 */
	private DataList codesToAlwaysInclude = new DataList();
	
	/**
	 * Method to read product XML state
	 */
	@Override
	public void readFields(XmlTag state) {
		String toAlways = state.getAttributeOr(
				"CodesToAlwaysInclude", "");
		// Codes are separated by ";" with no escaping, so a code that contains ";" splits into two
		// on read. The split result replaces the initial empty list.
		this.codesToAlwaysInclude = 
				StringUtils.split(toAlways, ";");
	}

	/**
	 * Method to write product XML state
	 */
	@Override
	public void writeFields(XmlTag state) {
		// The codes are joined with the same separator readFields splits on, and "" is passed as
		// the default.
		state.setAttributeIfChanged(
				"CodesToAlwaysInclude",
				DataList.join(this.codesToAlwaysInclude,";"),
				"");
	}

	/**
	 * Returns the name of the product in XML
	 */
	@Override
	public String getName() {
		return TYPE_NAME;
	}
	
	/**
	 * @return the codesToAlwaysInclude
	 */
	public DataList getCodesToAlwaysInclude() {
		return this.codesToAlwaysInclude;
	}
	
	/**
	 * @param codesToAlwaysInclude the codesToAlwaysInclude to set
	 */
	public void setCodesToAlwaysInclude(DataList codesToAlwaysInclude) {
		this.codesToAlwaysInclude = codesToAlwaysInclude;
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

	
}
