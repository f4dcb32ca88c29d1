/*
 * Patient result list that, after passing the chosen patient to the handler, closes its screen.
 */
package app.clinical;

class PatientSearchList extends PatientSearchTable
{
	public PatientSearchList(MobileScreen screen, Callback handler)
	{
		super(screen, handler);
	}

	@Override
	public void select(Patient patient)
	{
		super.select(patient);

		((PatientSearchScreen2)getScreen()).finish();
	}
}
