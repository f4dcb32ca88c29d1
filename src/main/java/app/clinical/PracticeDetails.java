package app.clinical;

/**
 * The patient's registered practice as the server reports it: its id, name and ODS code.
 */
public class PracticeDetails
{
	private String uniqueId = "";
	private String name = "";
	private String odsCode = "";

	public String getUniqueId()
	{
		return uniqueId;
	}

	public void setUniqueId(String uniqueId)
	{
		this.uniqueId = uniqueId == null ? "" : uniqueId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}

	public String getOdsCode()
	{
		return odsCode;
	}

	public void setOdsCode(String odsCode)
	{
		this.odsCode = odsCode == null ? "" : odsCode;
	}
}
