/*
 * Contract for lending out reusable StringBuilders and byte arrays and taking them back.
 * TempBuffers forwards every borrow and return call to one implementation of it.
 */
package app.clinical;

public interface BufferProvider {
	
	// ------------------------------------------------------------
	// String builders
	// ------------------------------------------------------------
	
	StringBuilder borrowBuilder();
	
	void returnBuilder(StringBuilder sb);
	
	
	// ------------------------------------------------------------
	// Byte buffers
	// ------------------------------------------------------------
	
	byte[] borrowBytes(int size);
	
	void returnBytes(byte[] buffer);
	
}
