package app.clinical;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;

/**
Provide an abstract storage service layer.
*/
// Visible to application code
public abstract class AppStorage
{
	/**
	 * The platform sets this through setInstance. getInstance returns null until then.
	 */
	private static AppStorage	theInstance = null;

	private static final String	STAFF_MEMBER_FILE_NAME = "staffmember.txt";
	private static final String	LAST_CHECKED_FILE_NAME = "lastchecked.txt";

	/**
	 * One instance is shared, and SimpleDateFormat is not thread-safe, so calls using it must not
	 * overlap. The 14-digit, second-precision pattern is used for both saving and loading.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat
		("yyyyMMddHHmmss");

	private static final String	LOCATION_DATA_PREFIX = "locationdata_";

	private static final String	DEVICE_LIST_FILE_NAME = "devlist.txt";

	/**
	 * Guards the read-then-write of the device list file in resolveDeviceId.
	 */
	private static final Object LOCK = new Object ();

	protected static final int DEFAULT_LIMIT = 70;

	/**
	Set the singleton instance.
	*/
	public static void setInstance (AppStorage instance)
	{
		theInstance = instance;
	}

	/**
	Resolve the relative filename to a file in the application's storage.
	*/
	public abstract File resolveFile (File nf);

	/**
	Get the base directory that might contain application files under this platform.
	*/
	public abstract File getBaseDirectory ();

	public File getFile (File nf)
	{
		return resolveFile (nf);
	}

	/**
	Get the default directory under which application files will be rooted under this
	platform.
	*/
	public File getDefaultDirectory ()
	{
		return getBaseDirectory ();
	}

	/**
	The absolute path of the default directory, where the application's data files are kept.
	*/
	public String getDataDirectory ()
	{
		return getDefaultDirectory ().getAbsolutePath ();
	}

	/**
	Build a straightforward path from BaseDirectory.
	*/
	public abstract String buildPath (String... fragments);

	/**
	Get the singleton instance.
	*/
	public static AppStorage getInstance ()
	{
		return theInstance;
	}

	/**
	Save the name of the current staff member.
	*/
	public void saveStaffMember (String staffMember)
	{
		FileUtils2.writeStringToFile (staffMember, STAFF_MEMBER_FILE_NAME, false);
	}

	/**
	Load the name of the staff member from the last session.
	*/
	public String loadStaffMember ()
	{
		return FileUtils2.readTextFile (STAFF_MEMBER_FILE_NAME);
	}

	/**
	Save the time of the last check.
	*/
	public void saveLastChecked (FuzzyDate time)
	{
		FileUtils2.writeStringToFile (time.format (DATE_FORMAT), LAST_CHECKED_FILE_NAME,
			false);
	}

	/**
	Load the time of the last check.
	*/
	public FuzzyDate loadLastChecked ()
	{
		String text = FileUtils2.readTextFile (LAST_CHECKED_FILE_NAME);
		// With no saved check time, minValue is returned, so the caller sees the earliest possible
		// date.
		if (StringUtils.isNullOrEmpty (text))
			return FuzzyDate.minValue ();

		return FuzzyDate.parse (text, DATE_FORMAT);
	}

	/**
	Saves collected location data to a file.
	@param dateTimestamp - the time at which the data was collected.
	@param latitude
	@param longitude
	@param accuracy
	*/
	public void saveLocationData (FuzzyDate dateTimestamp, double latitude,
		double longitude, int accuracy)
	{
		LocationFix currentLocation = new LocationFix (latitude, longitude, accuracy,
			dateTimestamp);

		XmlTag xmlTag = new XmlTag ("LocationData");
		currentLocation.writeTo (xmlTag);

		String staffMember = AppStorage.getInstance ().loadStaffMember ();
		// Without a saved staff member, the fix is dropped.
		if (StringUtils.isNullOrEmpty (staffMember))
			return;

		// Each fix is one serialised XML tag per line. Appending lets fixes build up until
		// uploadLocationData sends them.
		String text = xmlTag.serialize () + "\n";
		String key = LOCATION_DATA_PREFIX + staffMember;
		FileUtils2.writeStringToFile (text, key, true);
	}

	/**
	Attempts to upload the latest location data for the current staff member.
	*/
	public void uploadLocationData ()
	{
		StaffRole staffMember = Session2.getStaffMember ();
		if (staffMember == null) {
			Log.debug ("Trying to save location data when not logged on.");
			return;
		}

		String staffMemberId = staffMember.getUniqueId ();
		// This finds the file saveLocationData wrote only when the saved staff member string
		// equals this unique id.
		String key = LOCATION_DATA_PREFIX + staffMemberId;

		String data = FileUtils2.readTextFile (key);
		if (StringUtils.isBlank (data))
			return;

		Log.info ("Location Data to save :\n" + data);
		LocationSaveTask task = new LocationSaveTask (data);
		JobQueue queue = JobQueue.getInstance ();
		queue.enqueue (task);

		// once we have added it to the queue then we can delete it.
		deleteLocationData (staffMemberId);
	}

	/**
	Deletes location data for specfied staff member.
	*/
	public void deleteLocationData (String staffMemberId)
	{
		String key = LOCATION_DATA_PREFIX + staffMemberId;
		FileUtils2.deleteStoredFile (resolveFile (new File (key)));
	}

	/**
	Shows the attachment of the goven download attachment
	@return null if unable to show the attachment
	*/
	public static FileAttachment showAttachment (DataList attachments)
	{
		FileAttachment attachment;

		if (attachments == null) {
			Messages.showError (TranslationCalls.translate ("Unable to show attachment. " +
				"This could be because of a bad connection, try again later."));
			return null;
		}

		// More than one attachment is rendered into a single PDF. If that gives null, the size
		// check below rejects the list.
		if (attachments.size () > 1) {
			attachment = AppStorage.getInstance ().createPdfAttachment (attachments);
			if (attachment != null)
				return attachment;
		}

		if (attachments.size () != 1) {
			Messages.showError (TranslationCalls.translate ("This type of file cannot currently be displayed."));
			return null;
		}

		attachment = (FileAttachment) attachments.getFirst ();
		// A null first element shows an error and returns null.
		if (attachment == null) {
			DataList.dump (attachments);
			Log.debug ("Null first element in downloaded data");
			Messages.showError (TranslationCalls.translate ("An unexpected error occurred."));
		}

		return attachment;
	}

	protected abstract void showToast (String message);

	public abstract String resolvePath (String filename);

	public abstract String getDatabasePath ();

	public FileAttachment createPdfAttachment (DataList attachments)
	{
		byte[] renderedBytes = renderPdf (attachments);

		// convert filename e.g. blah.html to blah.pdf
		FileAttachment toReturn = (FileAttachment) attachments.getFirst ();
		String currentFileName = toReturn.getFileName ();

		String pdfFileName = FileUtils3.removeExtension (currentFileName) + ".pdf";

		FileAttachment newAttachment = new FileAttachment ();
		newAttachment.setFileName (pdfFileName);
		newAttachment.setData (renderedBytes);

		return newAttachment;
	}

	/**
	returns a Stream for a file for reading
	*/
	public abstract InputStream openStream (String path, String filename);

	protected abstract byte[] renderPdf (DataList attachments);

	/**
	Get the number of free bytes in the platform's application storage in which
	the application normally stores its files.
	*/
	public abstract long getFreeSpace ();

	/**
	Get the total number of bytes in the platform's application storage in which
	the application normally stores its files.
	*/
	public abstract long getTotalSpace ();

	/**
	Create a directory, if it doesn't already exist.
	*/
	public abstract void createDirectory (String dirName);

	/**
	Get a file in a directory.
	*/
	public abstract File getFileInDirectory (String dirName, String fileName);

	public String resolveDeviceId (String current)
	{
		try {
			// Serialises first-run writes, so concurrent callers agree on one persisted id.
			synchronized (AppStorage.LOCK) {
				String text = FileUtils2.readTextFile (DEVICE_LIST_FILE_NAME);
				if (!StringUtils.isBlank (text)) {
					String persisted = StringUtils.transcode (text, false);
					if (!persisted.equals (current))
						Log.info ("Persisted device id (" + persisted
							+ ") is different to current device id (" + current + ")-"
							+ " using persisted id");
					// Once the file holds a value, the persisted id wins over the current one,
					// even when they differ.
					return persisted;
				}

				// Should only get to here the first time we're executed
				text = StringUtils.transcode (current, true);
				FileUtils2.writeStringToFile (text, DEVICE_LIST_FILE_NAME, false);
			}
		} catch (Throwable e) {
			Log.error (e);
		}

		return current;
	}

	public void checkFreeDiskSpace ()
	{
		int thresholdMegabytes = Session2.getIntSetting ("LowDiskSpaceThresholdMB");

		// A setting of -1 turns the check off.
		if (thresholdMegabytes == -1) {
			DiagnosticLog.logWithHeader ("Not doing free disk space check.");
			return;
		}

		long total = getTotalSpace ();
		long free = getFreeSpace ();

		// -1 from getFreeSpace means the size could not be read.
		if (free == -1) {
			DiagnosticLog.logWithHeader ("Failed to check free space.");
			return;
		}

		// The cast to long comes before multiplying. For example, 500 MB becomes 524,288,000
		// bytes. In int arithmetic, thresholds above 2047 MB would overflow.
		long thresholdBytes = ((long) thresholdMegabytes) * FileUtils.BYTES_PER_MB;
		if (free < thresholdBytes)
			DiagnosticLog.logErrorMessage ("Have less than "
				+ StringUtils.formatBytes (thresholdBytes)
				+ " free disk space." + " ("
				+ StringUtils.formatBytes (free) + " / "
				+ StringUtils.formatBytes (total) + " free)");
		else
			DiagnosticLog.logWithHeader ("Have " + StringUtils.formatBytes (free)
				+ " / " + StringUtils.formatBytes (total) + " free disk space");
	}


	public abstract PxRect createDocument(byte[] documentBytes);
}
