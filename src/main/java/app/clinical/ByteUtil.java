package app.clinical;

import java.util.Arrays;

public final class ByteUtil
{
	/**
	 * A null array counts as empty.
	 */
	public static boolean isEmpty(byte[] array)
	{
		if (array == null)
		{
			return true;
		}
		return array.length == 0;
	}

	/**
	 * Two upper-case digits per byte; for example {0x0A, -1} gives "0AFF". The array must not be
	 * null.
	 */
	public static String toHex(byte[] array)
	{
		StringBuilder result = new StringBuilder();
		for (int n = 0; n < array.length; n++)
		{
			int value = array[n];
			if (value < 0)
			{
				// Moves a negative byte into 0..255, so -1 becomes 255 and prints as "ff", not
				// "ffffffff".
				value += 256;
			}
			String hex = Integer.toHexString(value);
			if (hex.length() == 1)
			{
				// Pads single digits so every byte takes exactly two characters.
				result.append("0");
			}
			result.append(hex);
		}
		return result.toString().toUpperCase();
	}

	/**
	 * Reads byteCount bytes starting at offset as an unsigned number, big-endian unless
	 * littleEndian is set.
	 * 
	 * @return the value read, or -1 if the byte count or range is invalid
	 */
	public static long readInteger(byte[] block, int offset, int byteCount, boolean littleEndian)
	{
		// With 8 bytes all set to 0xFF the value read is also -1, so -1 only signals an error for
		// byteCount below 8.
		if ((byteCount < 1) || (byteCount > 8))
		{
			Log.debug("Cannot create an integer [" + byteCount + "] "
				+ "bytes long - must be between 1 and 8 inclusive");
			return -1;
		}
		if ((byteCount + offset) > block.length)
		{
			Log.debug("Trying to read more bytes from block than are left. " + "Offset = [" + offset
				+ "], bytes to read = [" + byteCount + "], block size = [" + block.length + "]");
			return -1;
		}
		long result = 0;
		for (int n = offset; n < (offset + byteCount); n++)
		{
			int value = unsignedByte(block[n]);
			// Shift for this byte, highest for the first one: byteCount 3 gives 16, 8, then 0.
			int i = ((byteCount - (n - offset)) - 1) * 8;
			if (littleEndian)
			{
				// Mirrors the shift so the first byte lands lowest: 16, 8, 0 becomes 0, 8, 16.
				// Example: {0x01, 0x02} reads 258 big-endian, 513 little-endian.
				i = ((byteCount - 1) * 8) - i;
			}
			long mask = ((long) value) << i;
			result = result | mask;
		}
		return result;
	}

	private static int unsignedByte(byte value)
	{
		if (value >= 0)
		{
			return value;
		}
		// Example: -1 becomes 255 and -128 becomes 128.
		return 256 + value;
	}

	public static byte[] concat(byte[] a1, byte[] a2)
	{
		int num1 = a1.length;
		int num2 = a2.length;
		// copyOf zero-fills the tail, which the following copy then overwrites. Neither array may
		// be null.
		byte[] merge = Arrays.copyOf(a1, num1 + num2);
		System.arraycopy(a2, 0, merge, num1, num2);
		return merge;
	}

	public static byte[] concat3(byte[] a1, byte[] a2, byte[] a3)
	{
		int num1 = a1.length;
		int num2 = a2.length;
		int num3 = a3.length;
		byte[] merge = Arrays.copyOf(a1, num1 + num2 + num3);
		System.arraycopy(a2, 0, merge, num1, num2);
		System.arraycopy(a3, 0, merge, num1 + num2, num3);
		return merge;
	}

	/**
	 * Fragments have length size except the last, which holds the rest: 10 bytes with size 4 give
	 * 4, 4, 2. An empty source gives an empty list. size must be at least 1, otherwise numberDone
	 * never advances.
	 */
	public static DataList split(byte[] sourceArray, int size)
	{
		DataList fragArray = new DataList();
		int dataLength = sourceArray.length;
		int numberDone = 0;
		while (dataLength > numberDone)
		{
			int holdLength = Math.min(dataLength - numberDone, size);
			byte[] rtnbuf = new byte[holdLength];
			System.arraycopy(sourceArray, numberDone, rtnbuf, 0, holdLength);
			numberDone += holdLength;
			fragArray.add(rtnbuf);
		}
		return fragArray;
	}

	/**
	 * return true if the byte array parameter has bytes matching the subArray parameter starting at
	 * index zero.
	 */
	public static boolean startsWith(byte[] byteArray, byte[] subArray)
	{
		return matchesAt(byteArray, subArray, 0);
	}

	/**
	 * return true if the byte array parameter has bytes matching the subArray parameter starting at
	 * the given offset.
	 */
	public static boolean matchesAt(byte[] byteArray, byte[] subArray, int offset)
	{
		// An empty subArray matches at any offset that lies within the array length.
		if (byteArray == null)
		{
			return false;
		}
		int i = subArray.length;
		if (byteArray.length < offset + i)
		{
			return false;
		}
		for (int j = 0; j < i; j++)
		{
			if (byteArray[j + offset] != subArray[j])
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Return the byte array represented by the given hex string
	 */
	public static byte[] fromHex(String inString)
	{
		// Only a lower-case "0x" at the very start is removed; whitespace is stripped afterwards,
		// so "0A 0B" is accepted.
		if (inString.startsWith("0x"))
		{
			inString = inString.substring(2, inString.length());
		}
		String string = StringUtils.stripWhitespace(inString);
		if ((string.length() % 2) != 0)
		{
			Log.debug("Cannot convert to byte array from hex string of odd length");
			return null;
		}
		byte[] result = new byte[string.length() / 2];
		for (int n = 0; n < result.length; n++)
		{
			// Each pair of digits is one byte. "FF" parses to 255 and is stored as -1. A non-hex
			// pair makes parseInt throw NumberFormatException.
			int byteAsInt = Integer.parseInt(string.substring(n * 2, (n * 2) + 2), 16);
			if (byteAsInt > 127)
			{
				byteAsInt = byteAsInt - 256;
			}
			result[n] = (byte) byteAsInt;
		}
		return result;
	}

	/**
	 * @return -1 if the sub-array is not found in the byte array.
	 */
	public static int indexOf(byte[] byteArray, byte[] subArray)
	{
		return indexOfFrom(byteArray, subArray, 0);

	}

	/**
	 * Return the index of the subarray, starting at the given offset.
	 * 
	 * @return -1 if the sub-array is not found in the byte array.
	 */
	public static int indexOfFrom(byte[] byteArray, byte[] subArray, int offset)
	{
		int byteCount = byteArray.length;
		int subArrayLength = subArray.length;
		int maxIndex = byteCount - subArrayLength;
		// An empty subArray never reaches the match check, so the result is -1, unlike matchesAt.
		// An offset past maxIndex also returns -1.
		for (int byteIndex = offset; byteIndex <= maxIndex; byteIndex++)
		{
			for (int subArrayIndex = 0; subArrayIndex < subArrayLength; subArrayIndex++)
			{
				if (byteArray[byteIndex + subArrayIndex] == subArray[subArrayIndex])
				{
					// A position is reported only after its last sub-array byte has also compared
					// equal.
					if (subArrayIndex == subArrayLength - 1)
					{
						return byteIndex;
					}
				}
				else
				{
					break;
				}
			}
		}
		return -1;
	}

	/**
	 * Convert the given int to an array of bytes using big-endian convention where the MSB is at
	 * the lowest memory location.
	 */
	public static byte[] toBigEndianBytes(int input)
	{
		byte[] result = new byte[4];
		int pos = 0;
		// Example: 0x01020304 gives {1, 2, 3, 4}.
		result[pos++] = (byte) ((input >>> 24) & 255);
		result[pos++] = (byte) ((input >>> 16) & 255);
		result[pos++] = (byte) ((input >>> 8) & 255);
		result[pos++] = (byte) ((input >>> 0) & 255);
		return result;
	}

	public static byte[] toLittleEndianBytes(int input)
	{
		byte[] result = new byte[4];
		int pos = 0;
		// The mask drops the sign bits that >> copies in, so the bytes equal those from >>>.
		// Example: 0x01020304 gives {4, 3, 2, 1}.
		result[pos++] = (byte) ((input >> 0) & 255);
		result[pos++] = (byte) ((input >> 8) & 255);
		result[pos++] = (byte) ((input >> 16) & 255);
		result[pos++] = (byte) ((input >> 24) & 255);
		return result;
	}

	/**
	 * Reads four bytes big-endian, adding each byte sign-extended. To read the plain bit pattern of
	 * the four bytes use readUnsignedIntBigEndian(byte[], int).
	 */
	public static int readSignedIntBigEndian(byte[] input, int pos)
	{
		// A negative byte in a lower position subtracts from the higher ones. Example: {0, 0, 1,
		// 0xFF} gives 256 - 1 = 255, where readUnsignedIntBigEndian gives 511.
		int result = (input[pos++] << 24) + (input[pos++] << 16) + (input[pos++] << 8)
			+ (input[pos++] << 0);
		return result;
	}

	/**
	 * Read the four bytes big-endian without sign extension of the single bytes.
	 */
	public static int readUnsignedIntBigEndian(byte[] source, int pos)
	{
		// mask each byte so that its sign extension to int is dropped
		// before it is shifted and combined
		int mask = 0xFF;
		int result = ((source[pos++] & mask) << 24) | ((source[pos++] & mask) << 16)
			| ((source[pos++] & mask) << 8) | ((source[pos++] & mask) << 0);
		return result;
	}

	/**
	 * Copy the source array into the result array, starting at the given offset and size - not
	 * checking for array bounds exceptions.
	 */
	public static byte[] copyRange(byte[] source, int offset, int size)
	{
		byte[] result = new byte[size];
		System.arraycopy(source, offset, result, 0, size);
		return result;
	}

	public static long readLong(byte[] blob)
	{
		// Reads the first eight bytes big-endian. The masked bytes never overlap, so + acts like
		// |. A shorter array throws.
		return ((blob[0] & 0xFFL) << 56) + ((blob[1] & 0xFFL) << 48) + ((blob[2] & 0xFFL) << 40)
			+ ((blob[3] & 0xFFL) << 32) + ((blob[4] & 0xFFL) << 24) + ((blob[5] & 0xFFL) << 16)
			+ ((blob[6] & 0xFFL) << 8) + ((blob[7] & 0xFFL) << 0);
	}
}
