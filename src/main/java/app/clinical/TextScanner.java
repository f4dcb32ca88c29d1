/*
 * Reads a string left to right as fixed-width fields. Each read consumes exactly count characters,
 * so calls must follow the field layout in order. Number readers trim and drop commas, so " 1,234"
 * reads as 1234.
 */
package app.clinical;

import java.io.IOException;
import java.io.StringReader;
import java.text.SimpleDateFormat;

/**
 * Simplifies sequentially reading fixed length, fixed-format data.
 */
public class TextScanner extends StringReader {

	public TextScanner(String s) {
		super(s);
	}


	/**
	 * An IOException is logged and gives an empty string.
	 */
	public String readChars(int count) {
		char[] buffer = new char[count];

		try {
			this.read(buffer);
		}
		catch(IOException ex) {
			Log.error(ex);
			return "";
		}

		return String.valueOf(buffer);
	}


	public String readTrimmed(int count) {
		return this.readChars(count).trim();
	}


	public int readInt(int count) {
		String s = this.readTrimmed(count).replace(",", "");
		// A blank or non-numeric field throws NumberFormatException.
		return Integer.parseInt(s);
	}


	public Money readDecimal(int count) {
		String s = this.readTrimmed(count).replace(",", "");
		return Money.fromString(s);
	}


	public FuzzyDate readDate(final int count, final SimpleDateFormat pattern) {
		String s = this.readChars(count).trim();
		return FuzzyDate.parse(s, pattern);
	}


}
