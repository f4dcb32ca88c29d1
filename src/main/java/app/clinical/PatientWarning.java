package app.clinical;

/**
 * A safety message for patients about a product: its text and the authority that issued it.
 */
public class PatientWarning
{
	private final String title;
	private final String detail;

	public PatientWarning(String title, String detail)
	{
		this.title = title == null ? "" : title;
		this.detail = detail == null ? "" : detail;
	}

	/**
	 * The safety message text.
	 */
	public String getTitle()
	{
		return title;
	}

	/**
	 * The issuing authority.
	 */
	public String getDetail()
	{
		return detail;
	}
}
