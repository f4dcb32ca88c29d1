package app.clinical;

/**
 * A value held as bytes, such as a cached file's content.
 */
public interface BinaryValue
{
	public byte[] getData();
}
