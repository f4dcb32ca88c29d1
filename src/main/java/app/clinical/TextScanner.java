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


	public String readChars(int count) {
		char[] buffer = new char[count];

		try {
			this.read(buffer);
		}
		catch(IOException ex) {
			Log.error(ex);
			return "";
		}

		String s = String.valueOf(buffer);
		return s;
	}


	public String readTrimmed(int count) {
		return this.readChars(count).trim();
	}


	public int readInt(int count) {
		// Commas are removed first, so " 1,234 " reads as 1234. Blank input throws
		// NumberFormatException.
		String s = this.readTrimmed(count).replace(",", "");
		int i = Integer.parseInt(s);
		return i;
	}


	public Money readDecimal(int count) {
		String s = this.readTrimmed(count).replace(",", "");
		Money defaultDecimal = Money.fromString(s);
		return defaultDecimal;
	}


	public FuzzyDate readDate(final int count, final SimpleDateFormat pattern) {
		String s = this.readChars(count).trim();
		FuzzyDate date = FuzzyDate.parse(s, pattern);
		return date;
	}


}
