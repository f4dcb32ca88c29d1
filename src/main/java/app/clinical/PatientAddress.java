package app.clinical;

/**
 * The home address held with a patient's details.
 */
public class PatientAddress extends AddressRecord
{
	public static PatientAddress fromRecord(XmlTag record)
	{
		PatientAddress result = new PatientAddress();
		result.setAddress(AddressRecord.fromRecord(record).getAddress());
		return result;
	}
}
