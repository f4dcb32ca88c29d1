/*
 * ItemCodes defines four item codes. The leading zeros make the literals octal, but 0001 is still
 * 1, so the values run 1 to 4.
 */
package app.clinical;

public interface ItemCodes {

	byte CODE_ONE = 0001;
	byte CODE_TWO = CODE_ONE + 0001;
	byte CODE_THREE = CODE_TWO + 0001;
	byte CODE_FOUR = CODE_THREE + 0001;

}
