/*
 * Maps a ShiftDetail to its staff member uid; ShiftDetail exposes an instance as STAFF_UID_KEY.
 */
package app.clinical;

/* package */ final class StaffUidExtractor extends Transformer
{
	public String extract( final ShiftDetail sd )
	{
		return sd.getStaffMemberUid();
	}

	@Override
	public Object transform( Object obj )
	{
		return extract( ( ShiftDetail )obj );
	}
}
