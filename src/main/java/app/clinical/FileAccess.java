package app.clinical;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

// Visible to application code
public interface FileAccess
{
	/**
	Returns list of filenames. If fileEnding is not empty then this will be used as a
	filter. Otherwise no filter (other than that implict with fileEnding) will be
	applied.
	Returns null if directory cannot be found.
	*/
	public abstract DataList listFiles2 (String dirPath, String fileEnding);

	/**
	returns true if the file was succesfully deleted
	*/
	public abstract boolean deleteFile (String filePath);

	public abstract boolean exists2 (String absolutePath);

	public byte[] readFile (String filePath)
		throws IOException;

	public abstract void writeFile (byte[] data, String filePath)
		throws IOException;

	/**
	 * With append true, data is added to the end. With append false, existing contents are
	 * replaced.
	 */
	public abstract void writeFile (byte[] data, String filePath, boolean append)
		throws IOException;

	/**
	rename a file/ directory
	@return true if succesfully renamed
	*/
	public abstract boolean renameFile (String oldName, String newName);

	public abstract boolean isDirectory2 (String path);

	/**
	 * Creates the directories above the given path, not the path itself.
	 */
	public abstract void createParentDirectories (String path)
		throws IOException;

	/**
	 * LocalFileAccess throws IOException if a file already has that name or the directories cannot
	 * be made.
	 */
	public abstract void createDirectory (String path)
		throws IOException;

	public abstract String joinPath (String... pathFragments);

	public abstract File createTempFile ();

	/**
	 * LocalFileAccess returns false on failure and logs the cause instead of throwing.
	 */
	public abstract boolean compressFile (File uncompressedFile, File destinationFile);

	public abstract boolean decompressStream (InputStream compressedIn,
		File destinationFile);

	/**
	 * LocalFileAccess returns null for null, corrupt or non-gzip input.
	 */
	public abstract byte[] decompressBytes (byte[] bytes);

	/** As decompressBytes. */
	public default byte[] decompress (byte[] bytes)
	{
		return decompressBytes(bytes);
	}

	/** As listFiles2. */
	public default DataList listFiles (String dirPath, String fileEnding)
	{
		return listFiles2(dirPath, fileEnding);
	}

	/** Deletes the file; true if it was deleted, as deleteFile. */
	public default boolean discard (String filePath)
	{
		return deleteFile(filePath);
	}

	/** The fragments joined into one path, as joinPath. */
	public default String resolvePath (String[] pathFragments)
	{
		return joinPath(pathFragments);
	}

	/** Writes the data to the file, replacing its contents, as writeFile. */
	public default void saveBytes (byte[] data, String filePath)
		throws IOException
	{
		writeFile(data, filePath);
	}
}
