package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * An object that writes itself to a binary stream and reads itself back in the same order.
 */
public interface StreamSerializable
{
	public void readFrom(DataInputStream in) throws IOException;

	public void writeTo(DataOutputStream out) throws IOException;
}
