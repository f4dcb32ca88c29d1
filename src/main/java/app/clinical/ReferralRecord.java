package app.clinical;

/**
 * A referral as the data refresh reads it from the server (task 302): the store keeps it as entity
 * type 120.
 */
public class ReferralRecord extends RefreshableEntity
{
	public static final int ENTITY_ID = 120;

	@Override
	public int getEntityId()
	{
		return ENTITY_ID;
	}

	@Override
	public String getTagName()
	{
		return Referral.TAG_NAME;
	}

	@Override
	public String getEntityDisplayName()
	{
		return TranslationCalls.translate("Referral");
	}

	@Override
	public UniqueEntity newInstance()
	{
		return new ReferralRecord();
	}

	@Override
	public void writeFields(XmlTag record, boolean sync)
	{
	}

	@Override
	public void readFields(XmlTag record)
	{
	}
}
