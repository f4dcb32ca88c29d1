package app.clinical;

/**
 * This class adapts an {@link CodedComponent} to an {@link PayableItem}
 * 
 */
public class EntityAdapter implements PayableItem {
	
	private CodedComponent entity = null;
	private FuzzyDate parent = null;
	private Patient context = null;
	private String value = null;
	private String entityCode = null;

	/**
	 * Instantiates the EntityAdapter given a entity
	 * 
	 * @param entity
	 *        {@link CodedComponent}
	 * @param context
	 *        {@link Patient}
	 */
	public EntityAdapter(CodedComponent entity, Patient context) {
		// Every getter except getCode reads the wrapped entity at call time, so later changes to
		// the entity show through.
		this.entity = entity;
		this.context = context;
		// The CTV3 code is captured once, here. Later changes to the entity's code are not seen
		// unless setEntityCode is called.
		this.entityCode = entity.getCtv3Code();
	}
	
	/**
	 * @see PayableItem#getName()
	 */
	@Override
	public String getName() {
		return this.entity.getTemplateCode();
	}

	/**
	 * @see PayableItem#getPrice()
	 */
	@Override
	public long getPrice() {
		return this.entity.getSequenceNumber();
	}

	/**
	 * @see PayableItem#getDiscount()
	 */
	@Override
	public long getDiscount() {
		return this.entity.getNumericKind();
	}

	/**
	 * @see PayableItem#isRefundable()
	 */
	@Override
	public boolean isRefundable() {
		return this.entity.hasFlag8();
	}

	/**
	 * @see PayableItem#getFee()
	 */
	@Override
	public long getFee() {
		return this.entity.getRangeKind();
	}

	/**
	 * @see PayableItem#getLimit()
	 */
	@Override
	public long getLimit() {
		return this.entity.getQualifierCode();
	}

	/**
	 * @see PayableItem#isRecurring()
	 */
	@Override
	public boolean isRecurring() {
		return this.entity.hasFlag4();
	}

	/**
	 * @see PayableItem#isCancelable()
	 */
	@Override
	public boolean isCancelable() {
		return this.entity.hasFlag32();
	}

	/**
	 * @see PayableItem#getAccount()
	 */
	@Override
	public FuzzyDate getAccount() {
		// Null until setParent is called.
		return this.parent;
	}
	
	public void setParent(final FuzzyDate parent) {
		this.parent = parent;
	}

	/**
	 * @see PayableItem#getOwner()
	 */
	@Override
	public Patient getOwner() {
		return this.context;
	}
	
	public void setContext(Patient context) {
		this.context = context;
	}

	/**
	 * @see PayableItem#getNote()
	 */
	@Override
	public String getNote() {
		// Null until setValue is called.
		return this.value;
	}
	
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @see PayableItem#getCode()
	 */
	@Override
	public String getCode() {
		return this.entityCode;
	}

	public void setEntityCode(String entityCode) {
		this.entityCode = entityCode;
	}

}
