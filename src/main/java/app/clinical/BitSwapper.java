/*
 * Scrambles a long reversibly by swapping each adjacent pair of bits and optionally adding a fixed
 * offset. decodeBits undoes encodeBits when it is given the same flag: it subtracts the offset
 * first, then swaps again, because the swap is its own inverse.
 */
package app.clinical;

public abstract class BitSwapper
{

	private static final long OFFSET = 97L;

	/** bit pattern 0101... */
	private static final long MASK_ODD_BITS = 0x5555555555555555L;

	/** bit pattern 1010... */
	private final static long MASK_EVEN_BITS = 0xAAAAAAAAAAAAAAAAL;

	public BitSwapper()
	{
		/* empty */
	}

	/**
	 * swap each pair of adjacent bits, optionally adding OFFSET afterwards
	 */
	public static long encodeBits(long input, boolean addChecksum)
	{
		long clear_odd = ((input) & MASK_ODD_BITS);
		long clear_even = ((input) & MASK_EVEN_BITS);
		// Example: input 1 (binary 01) becomes 2 (binary 10), and 99 once the offset is added;
		// decoding 99 with the flag set gives back 2 and then swaps to 1.
		long i = (clear_odd << 1) + (clear_even >>> 1);
		long result = 0;
		if (addChecksum)
		{
			result = (i + OFFSET);
		}
		else
		{
			result = i;
		}
		return result;
	}

	public static long decodeBits(long input, boolean removeChecksum)
	{
		long base = 0;
		if (removeChecksum)
		{
			base = input - OFFSET;
		}
		else
		{
			base = input;
		}
		long clear_odd = ((base) & MASK_ODD_BITS);
		long clear_even = ((base) & MASK_EVEN_BITS);
		return (clear_odd << 1) + (clear_even >>> 1);
	}
}
