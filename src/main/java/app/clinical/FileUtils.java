/*
 * Static helpers for files in application storage: deleting single files and whole trees, copying,
 * reading text lines and trimming the log directory. It also formats byte counts and checks
 * attachment names and sizes, showing warnings to the user. It can save a selected file as an
 * attachment whose bytes are queued for upload. The byte-unit constants feed formatSize, which
 * also builds the maximum-size text used in the too-large message.
 */
package app.clinical;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;

/**
Utility functions for manipulating files (and their contents).
*/
// Visible to application code
public abstract class FileUtils
{
	public static final int UNIT_KB = 0;
	public static final int UNIT_MB = 1;
	public static final int UNIT_GB = 2;
	public static final int UNIT_TB = 3;

	/**
	 * Binary units: each step is 1024 times the last, so BYTES_PER_MB is 1,048,576.
	 */
	public static final long BYTES_PER_KB = 1024;
	public static final long BYTES_PER_MB = BYTES_PER_KB * 1024;
	public static final long BYTES_PER_GB = BYTES_PER_MB * 1024;
	public static final long BYTES_PER_TB = BYTES_PER_GB * 1024;

	/**
	 * 3 MB, that is 3,145,728 bytes. MAX_FILE_SIZE_TEXT is built from it once at class
	 * initialisation through formatSize, which takes the branch for sizes under a gigabyte.
	 */
	public static final long MAX_FILE_SIZE = BYTES_PER_MB * 3;
	public static final String MAX_FILE_SIZE_TEXT =
		formatSize(MAX_FILE_SIZE);
	public static final int MAX_FILE_COUNT = 1000;
	public static final int MAX_RETRY_COUNT = 15;

	public static final String LOG_DIRECTORY_NAME = "log";

	private static final int MAX_LOG_FILES	= 10;

	/**
	Try to delete a file using File.delete.  Working errors - quietly return true
	if the file no longer exists and false otherwise.
	*/
	public static boolean deleteFile (String filename)
	{
		// The delete result is ignored and success is judged only afterwards by whether the file
		// still exists, so a file that was already absent counts as deleted and gives true.
		try {
			File thisFile = new File (filename);
			thisFile.delete ();
		} catch (Throwable e) {
			DiagnosticLog.logWithHeader ("Failed to delete " + filename + " " + e);
		}

		boolean deleted = false;
		try {
			File thisFile = new File (filename);
			deleted = !thisFile.exists ();
		} catch (Throwable e) {
			DiagnosticLog.logWithHeader ("Failed to check existance of " + filename + " " + e);
		}

		return deleted;
	}

	/**
	Prefix a filename with a directory.
	*/
	public static String prefix (String filename, String directory)
	{
		return directory + filename;
	}

	/**
	Remove old log files.
	*/
	public static void trimLogFiles ()
	{
		File dir = AppStorage.getInstance ().getBaseDirectory ();
		File dirLog = new File (dir, LOG_DIRECTORY_NAME);
		File [] logFiles = dirLog.listFiles ();
		LastModifiedComparator comp = new LastModifiedComparator ();
		// listFiles gives null when the log directory is missing or cannot be listed, and then
		// nothing is removed.
		if (logFiles != null) {
			DataList allLogFiles = new DataList (logFiles);
			allLogFiles.sortBy (comp, true);

			int totalCount = allLogFiles.size ();
			for (int i = 0; i < totalCount; i++) {
				File file = (File) allLogFiles.get (i);

				// Every file from position MAX_LOG_FILES onward in the sorted order is deleted.
				// With 13 log files, the last 3 in that order go and the first 10 remain.
				if (i >= MAX_LOG_FILES)
					file.delete ();
			}
		}
	}

	/**
	A quick and dirty routine to read the entire contents of a text file into a
	DataList of lines, each a string.  If the skipEmpty flag is set then
	whitespace-only lines are not kept.
	<p>
	If an error occurs we will try to log a message then return null.
	*/
	public static DataList readLines (File file, boolean skipEmpty)
	{
		// A null, missing or non-regular file gives null, as does any read error, so callers must
		// tell null apart from the empty list of an empty file.
		if ((file == null) || !file.exists () || !file.isFile ())
			return null;

		DataList dl = new DataList ();
		BufferedReader in = null;

		try {
			in = new BufferedReader (new FileReader (file));

			String line = in.readLine ();
			while (line != null) {
				// A line is kept unless it is blank and skipEmpty is set; with skipEmpty false,
				// every line is kept.
				if ((!StringUtils.isBlank (line)) || (!skipEmpty))
					dl.add (line);
				line = in.readLine ();
			}
		} catch (Throwable e) {
			DiagnosticLog.logException (e);
			dl = null;
		} finally {
			try {
				if (in != null)
					in.close ();
			} catch (Throwable e) {
				DiagnosticLog.logException (e);
			}
		}

		return dl;
	}

	/**
	Format an amount of data.
	*/
	public static String formatSize (long size)
	{
		return formatSize (size, -1);
	}

	public static String formatSize (long size, int units)
	{
		// Each test picks the first unit whose limit the size is under, or the unit forced by
		// units. Because the tests are ORed in ascending order, a smaller size still gets its own
		// unit, so formatSize(500, UNIT_MB) gives 500 bytes. For 3,145,728 bytes with no forced
		// unit, the MB branch runs with f equal to 3.0.
		if (size < BYTES_PER_KB || units == UNIT_KB) {
			return size + " bytes";
		} else if (size < BYTES_PER_MB || units == UNIT_MB) {
			float f = size / (float) BYTES_PER_KB;
			return CachedDecimalFormat.formatTrimmedFloat (true, 1, f) + " KB";
		} else if (size < BYTES_PER_GB || units == UNIT_GB) {
			float f = size / (float) BYTES_PER_MB;
			return CachedDecimalFormat.formatTrimmedFloat (true, 1, f) + " MB";
		} else if (size < BYTES_PER_TB || units == UNIT_TB) {
			float f = size / (float) BYTES_PER_GB;
			return CachedDecimalFormat.formatTrimmedFloat (true, 1, f) + " GB";
		} else if (size < 1125899906842624L) {
			float f = size / (float) BYTES_PER_TB;
			return CachedDecimalFormat.formatTrimmedFloat (true, 1, f) + " TB";
		} else if (size < 0x1000000000000000L) {
			float f = size / ((float) BYTES_PER_TB * BYTES_PER_KB);
			return CachedDecimalFormat.formatTrimmedFloat (true, 1, f) + " PB";
		} else {
			return size + " bytes";
		}
	}

	/**
	Delete a directory tree freely.
	*/
	public static boolean deleteRecursively (File dir)
	{
		// A path that does not exist counts as already deleted. Children go first, depth first,
		// because a directory can only be removed once it is empty. The first failing child stops
		// the walk and returns false, leaving later siblings in place.
		if (!dir.exists ())
			return true;

		File [] children = dir.listFiles ();
		if (children != null) {
			for (File child : children) {
				if (!deleteRecursively (child))
					return false;
			}
		}

		return dir.delete ();
	}

	/**
	Get the relative path from one file path to another file, or relative path.
	*/
	public static String getRelativePath (File base, File destination)
	{
		// The helper receives destination first and base second, the reverse of this method's
		// parameters.
		return FileUtils3.relativePath (destination, base);
	}


	/**
	Copy a file as a stream.
	*/
	public static boolean copyFile (File inFile, File outFile)
	{
		boolean result = false;
		BufferedInputStream in = null;
		BufferedOutputStream out = null;

		try {
			// Make sure we can overwrite
			if (outFile.exists ())
				outFile.delete ();
			// If the old output could not be removed, the copy is abandoned before any stream is
			// opened.
			if (outFile.exists ()) {
				DiagnosticLog.logErrorMessage ("Can't delete file: " + outFile);
				return false;
			}

			File outDir = outFile.getParentFile ();
			if (outDir != null) {
				if (!outDir.exists ())
					outDir.mkdirs ();
			}

			FileInputStream inS = new FileInputStream (inFile);
			FileOutputStream outS = new FileOutputStream (outFile);

			// An 8 MB size shared by both buffered streams and the read array; each loop pass
			// moves up to that many bytes.
			int bufferSize = 8 * 1024 * 1024;

			in = new BufferedInputStream (inS, bufferSize);
			out = new BufferedOutputStream (outS, bufferSize);

			long fileSize = inFile.length ();
			long offset = 0;

			byte [] buf = new byte [bufferSize];
			// Copies until the byte count taken from inFile.length at the start has been reached,
			// or until read reports end of stream first.
			while (offset < fileSize) {
				int bytesRead = in.read (buf);
				if (bytesRead < 0)
					break;

				out.write (buf, 0, bytesRead);
				offset += bytesRead;
			}

			// Only an IOException is caught and logged, which leaves result false; both streams
			// are closed either way.
			result = true;
		} catch (IOException e) {
			DiagnosticLog.logException (e);
		} finally {
			IoUtils.closeQuietly (out);
			IoUtils.closeQuietly ((Closeable) in);
		}

		return result;
	}

	public static boolean isValidFileName (String fileName, String encoding)
	{
		// Rejects a name with illegal characters or longer than 255 characters, and rejects an
		// empty encoding or one EntityDatabase does not accept. Each case shows the same warning
		// and returns false.
		if ((FileUtils3.containsIllegalChars (fileName))
			|| (StringUtils.isNullOrEmpty (encoding))
			|| (fileName.length () > 255)
			|| (!EntityDatabase.getInstance ().isValidEncoding (encoding))) {
			Messages.showWarning (FileUtils.getInvalidNameMessage ());
			return false;
		}

		return true;
	}

	public static boolean checkFileSize (int size)
	{
		// Sizes are compared against 3,145,728 bytes. Exactly that size passes, one byte more
		// shows the too-large warning, and zero shows the empty-file warning.
		if (size > MAX_FILE_SIZE) {
			Messages.showWarning (getFileTooLargeMessage ());
			return false;
		}

		if (size == 0) {
			Messages.showWarning (getEmptyFileMessage ());
			return false;
		}

		return true;
	}

	public static String getFileTooLargeMessage ()
	{
		return TranslationCalls.translateWithArg ("File too large \nMaximum file size is {0}", (Object)MAX_FILE_SIZE_TEXT);
	}

	public static String getEmptyFileMessage ()
	{
		return TranslationCalls.translate ("You must select a (non-empty) file.");
	}

	public static String getInvalidNameMessage ()
	{
		// Fills {0} with 255, the same limit isValidFileName checks, and {1} with the illegal
		// characters joined with no separator.
		return TranslationCalls.translateWithArgs ("Invalid filename. File names cannot be empty, longer than {0} characters or contain the characters {1}", 255L, DataList.join ((Collection)FileUtils3.ILLEGAL_CHARS_UNIX, ""));
	}

	public static TrackedItem createAttachmentInfo (SelectedFile selectedFile, String filename)
	{
		// The bytes are saved locally first to get the id that both the upload job and the
		// returned TrackedItem refer to; the item also records the data's byte length.
		byte[] fileData = selectedFile.getData ();
		String fileId = BinaryData.saveFile (fileData, filename);

		String patientId = PatientCache.getBackgroundPatientId ();
		// The data uploads ahead of the task that names it: its job is queued before the task's save.
		JobQueue.getInstance ().enqueue (new SaveBinaryDataJob (patientId, BinaryData.loadById (fileId)));

		TrackedItem toReturn =
			TrackedItem.create (filename, fileData.length, fileId,	patientId);
		return toReturn;
	}
}
