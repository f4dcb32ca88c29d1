package app.clinical;

/**
 * A referral as the data refresh reads it from the server (table 302).
 */
public class ReferralRecord extends Referral implements Refreshable3
{
	@Override
	public UniqueEntity newInstance()
	{
		return new ReferralRecord();
	}
}
