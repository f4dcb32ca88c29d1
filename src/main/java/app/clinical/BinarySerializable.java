/*
 * Marks a stream-serialisable type that also reads and writes itself through Java data streams.
 */
package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public interface BinarySerializable extends StreamSerializable{
	public void readFrom(DataInputStream in) throws IOException;
	public void writeTo(DataOutputStream out) throws IOException;
}
