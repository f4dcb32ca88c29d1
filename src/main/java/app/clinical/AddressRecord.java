package app.clinical;

/**
 * A postal address kept as an "Address" XML record (an Address6 inside).
 */
public class AddressRecord
{
	public static final String TAG_NAME = "Address";

	private Address6 address = new Address6();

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

	public Address6 getAddress()
	{
		return address;
	}

	public void setAddress(Address6 address)
	{
		this.address = address == null ? new Address6() : address;
	}

	public boolean isEmpty()
	{
		return address.isEmpty();
	}
}
