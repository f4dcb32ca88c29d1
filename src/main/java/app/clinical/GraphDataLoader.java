/*
 * Background task that fetches the active patient's observations for the screen's scoring group
 * and stores them on the screen for GraphInitCallback to display.
 */
package app.clinical;

class GraphDataLoader implements Runnable
{
	final ClockChangeWarningScreen screen;
	
	GraphDataLoader(ClockChangeWarningScreen screen)
	{this.screen=screen;}
	
	@Override
	public void run()
	{
		Patient patient=PatientCache.getActivePatient();
		screen.graphData=ObservationUtil.observationsFor(patient,
			screen.clinic);
	}
}
