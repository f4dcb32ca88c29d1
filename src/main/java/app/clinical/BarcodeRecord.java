package app.clinical;

/**
 * The patient identity read from a scanned patient barcode: the barcode holds the patient's
 * national id (NHS number), digits only, spaces allowed between groups.
 */
public class BarcodeRecord
{
	private final String nationalId;

	private BarcodeRecord(String nationalId)
	{
		this.nationalId = nationalId;
	}

	/**
	 * @throws BarcodeFormatException when data is empty or holds anything but digits and spaces
	 */
	public static BarcodeRecord parse(String data) throws BarcodeFormatException
	{
		String id = data == null ? "" : data.replace(" ", "").trim();
		if (id.isEmpty())
			throw new BarcodeFormatException("Empty barcode");
		for (int i = 0; i < id.length(); i++)
		{
			if (!Character.isDigit(id.charAt(i)))
				throw new BarcodeFormatException("Barcode is not a national id: " + data);
		}
		return new BarcodeRecord(id);
	}

	public String getNationalId()
	{
		return nationalId;
	}
}
