/*
 * Implements FileAccess directly on the local file system with java.io. It lists, deletes, reads
 * and writes files, creates directories, makes temporary files, and gzip-compresses or
 * decompresses files, streams and byte arrays. Path joining and temporary-file placement go
 * through the AppStorage singleton, so it must be set before those calls. Compressing and
 * decompressing share one copy routine that only swaps which side carries the gzip wrapper.
 */
package app.clinical;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

// Visible to application code
public final class LocalFileAccess
	implements FileAccess
{
	/**
	 * Buffer size in bytes for the stream wrappers; readAllBytes uses twice this.
	 */
	static final int BUFFER_SIZE = 8192;

	/**
	Returns list of filenames. If fileEnding is not empty then this will be used as a
	filter. Otherwise no filter (other than that implict with fileEnding) will be
	applied.
	*/
	@Override
	public DataList listFiles2 (String directoryName, String fileEnding)
	{
		File dir = new File (directoryName);
		File[] matches = dir.listFiles ();

		// A null listing, as for a missing path or a plain file, gives null rather than an empty
		// list.
		if (matches == null)
			return null;

		DataList results = new DataList ();

		// Results are absolute paths. A blank fileEnding keeps every entry, subdirectories
		// included. Otherwise the ending is a plain suffix match, so .txt also matches
		// notes.old.txt.
		for (int i = 0; i < matches.length; i++) {
			String filename = matches [i].getAbsolutePath ();
			if (StringUtils.isBlank (fileEnding) || filename.endsWith (fileEnding))
				results.add (filename);
		}

		return results;
	}

	@Override
	public boolean deleteFile (String filePath)
	{
		return FileUtils.deleteFile (filePath);
	}

	@Override
	public boolean exists2 (String absolutePath)
	{
		return new File (absolutePath).exists ();
	}

	@Override
	public byte[] readFile (String filePath)
		throws IOException
	{
		return readAllBytes (new File (filePath));
	}

	@Override
	public void writeFile (byte[] data, String filePath)
		throws IOException
	{
		writeFile (data, filePath, false);
	}

	@Override
	public void writeFile (byte[] data, String filePath, boolean append)
		throws IOException
	{
		File newFile = new File (filePath);

		// Missing parent directories are created first, so writing into a new folder does not
		// fail; append false replaces the file's contents.
		File parentDir = newFile.getParentFile ();
		if (parentDir != null)
			parentDir.mkdirs ();

		FileOutputStream fos = new FileOutputStream (newFile, append);
		try {
			fos.write (data);
			fos.flush ();
		} finally {
			fos.close ();
		}
	}

	@Override
	public String joinPath (String... pathFragments)
	{
		return AppStorage.getInstance ().buildPath (pathFragments);
	}

	/**
	Read a whole file; returns null if the file ends before its reported length.
	*/
	public static byte[] readAllBytes (File file)
		throws IOException
	{
		// The length is read once and cast to int, so the array is sized to the file at that
		// moment and bytes added later are not read.
		int fileLen = (int) file.length ();
		InputStream inputStream = null;
		byte[] toReturn = new byte[fileLen];
		int offset = 0;
		int numRead = 0;

		try {
			String absPath = file.getAbsolutePath ();
			inputStream = new FileInputStream (absPath);
			inputStream = new BufferedInputStream (inputStream, 2 * BUFFER_SIZE);

			while (offset < fileLen) {
				numRead = inputStream.read (toReturn, offset, fileLen - offset);
				// An early end of stream makes the method return null instead of a partial array.
				if (numRead == -1)
					return null;
				offset += numRead;
			}

			return toReturn;

		} finally {
			if (inputStream != null)
				inputStream.close ();
		}
	}

	@Override
	public boolean renameFile (String oldName, String newName)
	{
		return new File (oldName).renameTo (new File (newName));
	}

	@Override
	public boolean isDirectory2 (String path)
	{
		return new File (path).isDirectory ();
	}

	@Override
	public void createDirectory (String pathToDirectory)
		throws IOException
	{
		File directory = new File (pathToDirectory);

		// An existing directory is accepted quietly; an existing plain file or a failed mkdirs
		// raises IOException.
		if (directory.exists ()) {
			if (!directory.isDirectory ())
				throw new IOException ("failed to create directory [" + pathToDirectory
					+ "] becuase a file already exists with the same name");

		} else if (!directory.mkdirs ())
			throw new IOException ("failed to create directory [" + pathToDirectory + "]");
	}

	@Override
	public void createParentDirectories (String pathToDirectory)
		throws IOException
	{
		File pathAsFile = new File (pathToDirectory);
		String parentPath = pathAsFile.getParent ();
		// A path with no parent part, such as a bare file name, needs nothing created.
		if (parentPath != null)
			createDirectory (parentPath);
	}

	@Override
	public File createTempFile ()
	{
		// The name carries the current time to the millisecond. The resolved file is deleted so it
		// starts absent, and is marked for removal when the JVM exits.
		SimpleDateFormat format = new SimpleDateFormat ("yyyyMMddHHmmssSSS");
		File temp = new File ("Temp" + FuzzyDate.now ().format (format) + ".dat");

		File toReturn = AppStorage.getInstance ().resolveFile (temp);
		toReturn.delete ();
		toReturn.deleteOnExit ();

		return toReturn;
	}

	@Override
	public boolean compressFile (File uncompressedFile, File destinationFile)
	{
		FileInputStream unCompressedFileIn = null;

		try {
			// A source that cannot be opened is logged and gives false before any output file is
			// created.
			unCompressedFileIn = new FileInputStream (uncompressedFile);

		} catch (FileNotFoundException e) {
			Log.error (e);
			return false;
		}

		return copyStream (unCompressedFileIn, destinationFile, true);
	}

	@Override
	public boolean decompressStream (InputStream compressedIn, File destinationFile)
	{
		return copyStream (compressedIn, destinationFile, false);
	}

	private boolean copyStream (InputStream inputStream, File destinationFile,
		boolean compress)
	{
		boolean success = false;
		FilterInputStream in = null;
		FilterOutputStream out = null;

		try {
			// Compressing buffers the plain input and gzips the output; decompressing gunzips the
			// input and buffers the output.
			if (compress) {
				BufferedInputStream bis = new BufferedInputStream (inputStream,
					BUFFER_SIZE);
				in = bis;
				out = new GZIPOutputStream (
					new FileOutputStream (destinationFile));

			} else {
				in = new GZIPInputStream (inputStream);
				out = new BufferedOutputStream (
					new FileOutputStream (destinationFile), BUFFER_SIZE);
			}

			StreamCopier.copy (in, out);
			success = true;

		} catch (IOException e) {
			DiagnosticLog.logException (e);

		} finally {
			// If the input wrapper was never built, for example when GZIPInputStream rejects the
			// header, the caller's stream is closed directly, so the given stream is closed in
			// every case. Closing a GZIPOutputStream finishes the gzip data and writes its
			// trailer.
			IoUtils.closeQuietly (in != null ? (Closeable) in : (Closeable) inputStream);
			IoUtils.closeQuietly (out);
		}

		return success;
	}

	@Override
	public byte[] decompressBytes (byte[] bytes)
	{
		if (bytes == null)
			return null;

		ByteArrayInputStream bais = new ByteArrayInputStream (bytes);
		// The output buffer starts at the compressed length and grows as needed. Input that is not
		// valid gzip is logged and gives null, as a null array does.
		ByteArrayOutputStream baos = new ByteArrayOutputStream (bytes.length);
		GZIPInputStream gz = null;

		try {
			gz = new GZIPInputStream (bais);
			StreamCopier.copy (gz, baos);
			byte[] arr = baos.toByteArray ();
			return arr;

		} catch (IOException e) {
			DiagnosticLog.logException (e);
			return null;

		} finally {
			IoUtils.closeQuietly ((Closeable) bais);
			IoUtils.closeQuietly (baos);
			IoUtils.closeQuietly ((Closeable) gz);
		}
	}
}
