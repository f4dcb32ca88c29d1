package app.clinical;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ConnectException;
import java.net.Socket;
import java.net.SocketException;
import java.util.Arrays;
import java.util.UUID;

/**
 * Input-output utility methods for streams, sockets and files.
 */
public class IoUtils
{
    /**
     * Binary units: GIGABYTE is 1073741824, held as a long.
     */
    public static final long KILOBYTE = 1024;
    public static final long MEGABYTE = KILOBYTE * KILOBYTE;
    public static final long GIGABYTE = KILOBYTE * MEGABYTE;

	/**
	 * Flushes first so buffered data is written before close. A flush failure still lets close
	 * run. Both failures are logged at info and never thrown, and null is ignored.
	 */
	public static void closeQuietly(final Closeable closeable)
	{
		if (closeable != null)
		{
			try
			{
				if (closeable instanceof Flushable)
				{
					((Flushable)closeable).flush();
				}
			}
			catch(final IOException ioe)
			{
				Log.info(ioe.toString());
			}
			
			try
			{
				closeable.close();
			}
			catch(final IOException ioe)
			{
				Log.info(ioe.toString());
			}
		}
	}


    /**
     * An absent directory counts as deleted. Failures on contents are only logged; the result
     * reflects only the final delete of startDir, which fails while anything remains in it.
     */
    public static boolean deleteRecursively(final File startDir)
    {
        if (!startDir.exists())
        {
            return true; // That was easy.
        }

        final File[] files = startDir.listFiles();
        if (files == null)
        {
            return false;
        }

        for (int i = 0; i < files.length; i++)
        {
            final File file = files[i];
            if (!file.isDirectory())
            {
                if (!file.delete())
                {
                    Log.info("Failed to delete " + file);
                }
            }
            else
            {
                // The result of the recursive call is not checked. A subdirectory left behind
                // makes startDir.delete fail.
                deleteRecursively(file);  // Recurse.
            }
        }

        final boolean deleted = startDir.delete();
        if (!deleted)
        {
            Log.info("Failed to delete " + startDir);
        }

        return deleted;
    }


	/**
	 * Appends to sb until the end marker appears after the start marker, then returns true. Text
	 * read before the start marker is removed. End of stream throws SocketException, so the loop
	 * only ends with true or an exception.
	 */
	public static boolean readBetweenMarkers(final StringBuilder sb, final BufferedReader br, final String startMarker,
		final String endMarker, final long sleepMs)
		throws IOException
	{
		int startOffset = -1;
		boolean found = false;
		
		while (!found)
		{
			// This blocking read waits for data, so the loop does not spin while the reader is
			// idle.
			readOneChar(br, sb);
			
			while (true)
			{
				startOffset = sb.indexOf(startMarker);

				if (!found && (startOffset > -1))
				{
					// Strip off the rubbish read to date
					// Note: the start marker MUST be the very first thing read after any substring that is to be discarded.
					sb.replace(0, startOffset, "");
					found = true;
				}

				if (found && (sb.indexOf(endMarker, startOffset) > -1))
				{
					return true;
				}

				if (!found && !waitReady(br, sleepMs))
				{
					break;
				}

				readOneChar(br, sb);
			}
		}
		
		return false;
	}


	/**
	 * A read of -1 means end of stream. It is turned into SocketException so callers see a closed
	 * connection.
	 */
	private static void readOneChar(final BufferedReader br, final StringBuilder sb)
		throws IOException
	{
		int c = br.read();
		if (c == -1)
		{
			throw new SocketException("Nothing read: socket must have closed");
		}
	
		sb.append((char)c);
	}

	
	/**
	 * Waits for at most one sleepMillis pause. A result of false means nothing was buffered even
	 * after the pause.
	 */
	private static boolean waitReady(final BufferedReader br, final long sleepMillis)
		throws IOException
	{
		if (br.ready())
		{
			return true;
		}
		
		try
		{
			Thread.sleep(sleepMillis);
		}
		catch (InterruptedException e)
		{
			Log.error(e);
		}
		
		return br.ready();
	}

	
	/**
	 * Reads to end of stream. The buffer starts at 10 KB and doubles as soon as it is full, so the
	 * next read always asks for at least one byte. Example: 25,000 bytes grow the buffer 10240,
	 * 20480, 40960, and the result is trimmed to 25,000.
	 */
	public static byte[] readStreamBytes(final InputStream is)
		throws IOException
	{
		byte[] data = new byte[10 * 1024];
		
		int bytesRead = 0;
		int totalBytesRead = 0;
		
		while (bytesRead > -1)
		{
			bytesRead = is.read(data, totalBytesRead, data.length - totalBytesRead);
			
			if (bytesRead == -1)
			{
				// At the end of the stream.
				break;
			}

			totalBytesRead += bytesRead;
			
			if (totalBytesRead == data.length)
			{
				// Allocate double the array size, and copy from the old array into the new.
				final byte[] smaller = data;
				data = new byte[2 * smaller.length];
				System.arraycopy(smaller, 0, data, 0, totalBytesRead);
			}
		}
		
		final byte[] shrinkToFit = new byte[totalBytesRead];
		System.arraycopy(data, 0, shrinkToFit, 0, totalBytesRead);
		return shrinkToFit;
	}


	/**
	 * Closes a socket, optionally logging any error raised while closing.
	 * 
	 * @param socket to close
	 * @param logErrors whether to log errors
	 */
	public static void closeSocket(final Socket socket, final boolean logErrors)
	{
		if (socket == null)
		{
			return;
		}

		try
		{
			socket.close();
		}
		catch (final IOException ioe)
		{
			if (logErrors)
			{
				Log.error(ioe);
			}
		}
	}
	
	/**
	 * Sends a single line of data over TCP/IP.
	 * 
	 * @param serverIpAddress
	 * @param serverPort
	 * @param lineToSend
	 * @return true if sending was successful
	 */
	public static boolean sendLine(final String serverIpAddress, final int serverPort, final String lineToSend)
	{
		try
		{
			Socket socket = null;
	    	try
	    	{
	    		// ConnectException is an IOException. Catching it in the inner try returns false
	    		// for a refused connection without logging it, while other I/O errors reach the
	    		// outer catch and are logged.
	    		socket = new Socket(serverIpAddress, serverPort);
	    		final OutputStream outputStream = socket.getOutputStream();
	    		final PrintWriter writer = new PrintWriter(outputStream);
	    		writer.println(lineToSend);
	    		writer.flush();
	    		if (writer.checkError())
	    		{
	    			return false;
	    		}
	    	}
	    	catch (final ConnectException ce)
	    	{
	    		return false;
	    	}
			finally
			{
	    		closeSocket(socket, false);
			}
		}
		catch (final IOException ioe)
		{
			Log.info("Error talking to Contact Log.");
			Log.error(ioe);
			return false;
		}
		
		return true;
	}

	/**
	 * Copies everything from one stream to another.
	 * 
	 * @param is
	 * @param os
	 * @param bufferSize
	 * @throws IOException
	 */
	public static void copyStream(final InputStream is, final OutputStream os, final int bufferSize)
		throws IOException
	{
		// Neither stream is closed or flushed here. bufferSize must be positive: a zero-length
		// buffer makes read return 0, and the loop never ends.
		int bytesRead = -1;
		final byte[] bytes = new byte[bufferSize];
		while ((bytesRead = is.read(bytes)) != -1)
		{
			os.write(bytes, 0, bytesRead);
		}
	}

	/**
	 * Writes a UUID to a data output stream.
	 *
	 * @param dataOutput
	 * @param uuid
	 * @throws IOException
	 */
	public static void writeUuid(final DataOutput dataOutput, final UUID uuid) throws IOException
	{
		// Writes 16 bytes, most significant half first. readUuid reads them back in the same
		// order.
		final long longA = uuid.getMostSignificantBits();
		final long longB = uuid.getLeastSignificantBits();

		dataOutput.writeLong(longA);
		dataOutput.writeLong(longB);
	}

	/**
	 * Reads a UUID from a data input stream.
	 *
	 * @param dataInput
	 * @return the uuid that was read
	 * @throws IOException
	 */
	public static UUID readUuid(final DataInput dataInput) throws IOException
	{
		final long mostSignificantBits = dataInput.readLong();
		final long leastSignificantBits = dataInput.readLong();

		return new UUID(mostSignificantBits, leastSignificantBits);
	}

	/**
	 * Compares two streams chunk by chunk.
	 *
	 * @param input1
	 * @param input2
	 * @param bytesReadFromEachStream   note: the stream length must be specified
	 * @return true if the streams are byte-for-byte identical
	 * @throws IOException
	 */
	public static boolean streamsEqual(final InputStream input1, final InputStream input2, final long bytesReadFromEachStream) throws IOException
	{
		// Reads exactly bytesReadFromEachStream bytes from each stream, and throws EOFException if
		// either ends sooner. Whole buffers are compared even for a short last chunk. Their tails
		// still hold zeros or bytes from an earlier chunk that already matched, so the tails never
		// cause a mismatch.
		int numberOfBytesToReadThisTime = 8 * 1024;
		final byte[] input1Bytes = new byte[numberOfBytesToReadThisTime];
		final byte[] input2Bytes = new byte[numberOfBytesToReadThisTime];
		
		long bytesLeftToRead = bytesReadFromEachStream;
		while (bytesLeftToRead > 0)
		{
			// Only the last chunk is shorter. Example: 20,000 bytes are read as 8192, 8192 and
			// 3616.
			numberOfBytesToReadThisTime = (int)(Math.min(bytesLeftToRead, numberOfBytesToReadThisTime));
			readFully(input1, input1Bytes, 0, numberOfBytesToReadThisTime);
			readFully(input2, input2Bytes, 0, numberOfBytesToReadThisTime);
			
			if (!Arrays.equals(input1Bytes, input2Bytes))
			{
				return false;
			}
			
			bytesLeftToRead -= numberOfBytesToReadThisTime;
		}
		
		return true;
	}

	/**
	 * Reads bytes from {@code stream} into {@code bytes}. Returns when
	 * {@code chunkLength} bytes have been read.  Throws an EOFException if the stream ends first.
	 *
	 * @param  stream       the InputStream to read
	 * @param  bytes        the buffer to read into
	 * @param  offset       the offset in the buffer
	 * @param  chunkLength  the number of bytes to read
	 * @throws IOException  if reading fails due to an I/O error
	 */
	public static void readFully(final InputStream stream, final byte[] bytes, final int offset, final int chunkLength) throws IOException
	{
		// A length of zero returns at once without reading.
		if (chunkLength < 0)
		{
			throw new IndexOutOfBoundsException();
		}

		int totalRead = 0;
		while (totalRead < chunkLength)
		{
			final int read = stream.read(bytes, offset + totalRead, chunkLength - totalRead);
			if (read < 0)
			{
				throw new EOFException();
			}

			totalRead += read;
		}
	}
}
