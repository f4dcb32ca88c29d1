package app.clinical;

import java.util.Comparator;

/**
 * Out of hours cases (entity type 60) held on the device, in OohCase.sortKey order.
 */
public class CaseRecordType extends EntityRecordType
{
	@Override
	public String getDisplayName(boolean plural)
	{
		return plural ? "Cases" : "Case";
	}

	@Override
	public int getTypeId()
	{
		return 60;
	}

	@Override
	protected String describe(Entity entity)
	{
		OohCase ohCase = (OohCase) entity;
		return ohCase.getCaseId() + " " + ohCase.getPatientName().getDisplayName();
	}

	@Override
	protected Comparator getOrder()
	{
		return OohCase.sortKey;
	}
}
