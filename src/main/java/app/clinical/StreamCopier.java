package app.clinical;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies streams; delegates to {@link FileUtils3#copyStream}.
 */
public final class StreamCopier
{
	private StreamCopier()
	{
	}

	/**
	 * Copies everything left in the input to the output and returns the byte count; neither stream
	 * is closed.
	 */
	public static long copy(InputStream in, OutputStream out) throws IOException
	{
		return FileUtils3.copyStream(in, out, FileUtils3.BUFFER_SIZE);
	}
}
