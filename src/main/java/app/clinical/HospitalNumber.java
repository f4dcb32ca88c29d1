package app.clinical;

/**
 * Hospital number entry attached to an event. The number and a short type code are written to and
 * read from XML attributes.
 */
public final class HospitalNumber extends AbstractClinicalEntry implements
	NameProvider
{
	private String number = StringUtils.EMPTY_STRING;
	private short type = 2;

	/**
	 * @return the number
	 */
	public String getNumber()
	{
		return number;
	}

	/**
	 * Sets the value of the number property.
	 *
	 * @param number the number to set
	 */
	public void setNumber(final String number)
	{
		this.number = number;
	}

	/**
	 * @return the type
	 */
	public short getType()
	{
		return type;
	}

	/**
	 * Sets the value of the type property.
	 *
	 * @param type the type to set
	 */
	public void setType(final short type)
	{
		this.type = type;
	}

	@Override
	public UniqueEntity newInstance()
	{
		return createInstance();
	}

	@Override
	public void writeFields(XmlTag tag, boolean writeAll)
	{
		tag.setAttribute("Number", number);
		tag.setShortAttribute("Type", type);
	}

	@Override
	public void readFields(XmlTag tag)
	{
		// A missing Number attribute reads back as the empty string, the same as a new instance.
		number = tag.getAttributeOrDefault("Number", StringUtils.EMPTY_STRING);
		type = tag.getShortAttribute("Type");
	}

	@Override
	public String getTagName()
	{
		return "HospitalNumber";
	}

	/** Reads the number from its record node, as fromData. */
	public void read(XmlNode node)
	{
		fromData((XmlTag) node);
	}

	/** Marks the number to be sent with the patient, as markDirtyForSave. */
	public void markForSave()
	{
		markDirtyForSave();
	}

	/** The number as shown, as getNumber. */
	public String getLocationName()
	{
		return getNumber();
	}

	/**
	 * Returns a bare instance without calling initNew, unlike create.
	 */
	public HospitalNumber createInstance()
	{
		return new HospitalNumber();
	}

	/**
	 * initNew runs before the event is attached. The fields are then assigned directly rather than
	 * through the setters.
	 */
	public static HospitalNumber create(Event event, String number, short type)
	{
		HospitalNumber newObject = new HospitalNumber();
		newObject.initNew();
		newObject.setEvent(event);
		newObject.number = number;
		newObject.type = type;
		return newObject;
	}

}
