package app.clinical;

/**
 * This is the product that represents a CTV3 with a date
 * 
 */
public class CTV3Date extends CodedComponent {
	/**
	 * Product type id for this product
	 */
	public static final String TYPE_NAME = "CTV3Date";

	/**
	 * These defaults match the ones readFields uses, so absent attributes leave past dates allowed
	 * and future dates and the time component off.
	 */
	private boolean allowPast = true;
	private boolean allowFuture = false;
	private boolean showTimeComponent = false;

	/**
	 * Returns the name of the {@link CTV3Date} in the original XML definition
	 * 
	 * @return XML description of CTV3Date
	 */
	@Override
	public String getName() {
		return TYPE_NAME;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see CodedComponent#createEditor()
	 */
	@Override
	public Component2 createEditor() {
		return new DateEventWidget(this);
	}

	@Override
	public void readFields(XmlTag state) {
		super.readFields(state);
		this.allowPast = state.getFlagAttributeOr("AllowPast",true);
		this.allowFuture = state.getFlagAttributeOr("AllowFuture",false);
		this.showTimeComponent = 
			state.getFlagAttributeOr("ShowTimeComponent",false);
	}

	@Override
	public void writeFields(XmlTag state) {
		super.writeFields(state);
		// All three flags are always written, even at their defaults.
		state.setYesNoAttribute("AllowPast", this.allowPast);
		state.setYesNoAttribute("AllowFuture", this.allowFuture);
		state.setYesNoAttribute("ShowTimeComponent", this.showTimeComponent);
	}

	public boolean isAllowPast() {
		return this.allowPast;
	}
	
	public boolean isAllowFuture() {
		return this.allowFuture;
	}

	public boolean isShowTimeComponent() {
		return this.showTimeComponent;
	}

	@Override
	public boolean allowsPast() {
		return isAllowPast();
	}

	@Override
	public boolean allowsFuture() {
		return isAllowFuture();
	}
}
