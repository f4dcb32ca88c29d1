/*
 * Handles the result of ObservationUtil.retrievePatient. Reported warnings cancel all cache work;
 * a result with neither warnings nor messages shows a failure warning.
 */
package app.clinical;

final class PatientRetrieveHandler implements Callback
{
	public void handle(RecordContext result)
	{
		boolean reported = result.takeRecordReportingWarnings() != null;

		if (reported)
		{
			CacheFacade.cancelAll();
		}
		else if (!result.hasMessages())
		{
			Messages.showWarning("Failed to retrieve patient, check you are online.");
		}
	}
	
	@Override
	public void accept(Object p1) 
	{
		handle((RecordContext) p1);
	}
}
