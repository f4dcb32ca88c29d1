/*
 * Defines an object with a short bit-flag set and three FuzzyDate values. Each FLAG constant is a
 * single distinct bit from 0x1 to 0x80, so they fit in the low byte of getFlags and can be
 * combined with bitwise OR.
 */
package app.clinical;

public interface FlaggedDateRange
{
	public static final short FLAG_1 = 0x1;
	public static final short FLAG_2 = 0x2;
	public static final short FLAG_4 = 0x4;
	public static final short FLAG_8 = 0x8;
	public static final short FLAG_16 = 0x10;
	public static final short FLAG_32 = 0x20;
	public static final short FLAG_64 = 0x40;
	public static final short FLAG_128 = 0x80;
	
	public short getFlags();
	public boolean hasFlag(short val);
	public FuzzyDate getRangeStart();
	public FuzzyDate getLocationName();
	public FuzzyDate getUpdated();
}
