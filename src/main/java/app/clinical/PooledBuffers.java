package app.clinical;

import java.util.ArrayDeque;

/**
 * Hands out string builders and byte arrays for reuse: returned ones are kept (up to a limit) and
 * lent again, builders emptied, byte arrays only for a request of their exact size.
 */
public class PooledBuffers implements BufferProvider
{
	private static final int MAX_POOLED = 16;
	private static final int INITIAL_BUILDER_CAPACITY = 256;

	private final ArrayDeque<StringBuilder> builders = new ArrayDeque<>();
	private final ArrayDeque<byte[]> byteBuffers = new ArrayDeque<>();

	@Override
	public synchronized StringBuilder borrowBuilder()
	{
		StringBuilder sb = builders.poll();
		return (sb == null) ? new StringBuilder(INITIAL_BUILDER_CAPACITY) : sb;
	}

	@Override
	public synchronized void returnBuilder(StringBuilder sb)
	{
		if (sb == null || builders.size() >= MAX_POOLED)
			return;
		sb.setLength(0);
		builders.push(sb);
	}

	@Override
	public synchronized byte[] borrowBytes(int size)
	{
		for (byte[] buffer : byteBuffers)
		{
			if (buffer.length == size)
			{
				byteBuffers.remove(buffer);
				return buffer;
			}
		}
		return new byte[size];
	}

	@Override
	public synchronized void returnBytes(byte[] buffer)
	{
		if (buffer == null || byteBuffers.size() >= MAX_POOLED)
			return;
		byteBuffers.push(buffer);
	}
}
