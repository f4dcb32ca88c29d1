package app.clinical;

/**
 * Tells the user, on the event thread, that the locally stored databases are being compressed
 * while MainWindow uninitialises them with compression set.
 */
public class CompressDatabasesTask implements Runnable
{
	@Override
	public void run()
	{
		DiagnosticLog.logWithHeader("Compressing locally stored databases.");
		InfoBox.displayInfo("Compressing the locally stored data. This can take several minutes.");
	}
}
