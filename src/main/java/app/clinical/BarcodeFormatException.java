package app.clinical;

/**
 * A scanned barcode whose contents are not in a format the app reads.
 */
public class BarcodeFormatException extends Exception
{
	public BarcodeFormatException(String message)
	{
		super(message);
	}

	public BarcodeFormatException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
