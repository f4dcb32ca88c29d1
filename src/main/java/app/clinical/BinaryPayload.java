/*
 * Abstract holder for one byte array plus a key name and key value, all set together by populate
 * and null until then; subclasses decide how verify checks them and which algorithm they report.
 */
package app.clinical;

public abstract class BinaryPayload
{
	public static final int KIND_0 = 0;
	public static final int KIND_1 = 1;

	private byte[] data = null;
	private String keyName = null;
	private String keyValue = null;

	public void populate(byte[] data, String keyName, String keyValue)
	{
		this.data = data;
		this.keyName = keyName;
		this.keyValue = keyValue;
	}

	public abstract boolean verify();

	public abstract String getAlgorithm();

	public byte[] getData()
	{
		return data;
	}

	public String getKeyName()
	{
		return keyName;
	}

	public String getKeyValue()
	{
		return keyValue;
	}
}
