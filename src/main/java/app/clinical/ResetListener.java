/*
 * Listener that ignores delivered mappings, calls CodeMapping.getLocationName, and always reports
 * valid.
 */
package app.clinical;

final class ResetListener
	implements ResultListener
	{
	public void onResults(DataList mappings)
		{
		CodeMapping.getLocationName();
		}

	public boolean isValid()
		{
		return(true);
		}
	}
