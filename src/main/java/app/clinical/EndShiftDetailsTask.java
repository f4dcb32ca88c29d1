/*
 * Background job for ShiftDetail records: each record in the list is marked ended through
 * markEnded, then saved through SaveEntityJob before the next one.
 */
package app.clinical;

/* package */ final class EndShiftDetailsTask implements Runnable
{
	final DataList details;

	EndShiftDetailsTask( final DataList details )
	{
		this.details = details;
	}

	@Override
	public void run()
	{
		for ( int i = 0; i < details.size(); i++ )
		{
			final ShiftDetail detail = ( ShiftDetail )details.get( i );
			detail.markEnded();
			SaveEntityJob.saveEntity( detail );
		}
	}
}
