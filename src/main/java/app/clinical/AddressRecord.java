package app.clinical;

/**
 * A postal address kept as an "Address" XML record (an AddressEntity inside).
 */
public class AddressRecord
{
	public static final String TAG_NAME = "Address";

	private AddressEntity address = new AddressEntity();

	/**
	 * The address read from the record; a null record gives an empty address.
	 */
	public static AddressRecord fromRecord(XmlTag record)
	{
		AddressRecord result = new AddressRecord();
		if (record != null)
		{
			result.address.readFrom(record);
		}
		return result;
	}

	public XmlTag toRecord()
	{
		XmlTag record = new XmlTag(TAG_NAME);
		address.writeTo(record, false);
		return record;
	}

	public String getSingleLine()
	{
		return address.getSingleLine();
	}

	public AddressEntity getAddress()
	{
		return address;
	}

	public void setAddress(AddressEntity address)
	{
		this.address = address == null ? new AddressEntity() : address;
	}

	public boolean isEmpty()
	{
		return address.isEmpty();
	}
}
