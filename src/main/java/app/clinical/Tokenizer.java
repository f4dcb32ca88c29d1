package app.clinical;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Splits a string into a series of token strings, or just skips prefixes and suffixes.
 * <p>This provides forward-only functionality to read in a stream.
 * <p>Delimiter scanning is kept separate from token reading or counting.
 */
public final class Tokenizer implements Enumeration {

	/** Current index in the string. */
	private int position;

	/** Length of the string. */
	private int length;

	/** The string to read. */
	private String text;

	/** The delimiter string. */
	private String delimiters;

	/** Should delimiters be returned as tokens. */
	private boolean returnDelimiters;

	/** storage of the largest delimiter for pruning */
	private char maxDelimiter;

	/**
	 * Pooled instances of the class, in order to avoid allocating so many of them.
	 */
	private static DataList pool = new DataList();
	/**
	 * At most 10 instances are kept, and extra recycled ones are left for the garbage collector.
	 */
	private static int maxPoolSize = 10;


	/**
	 * Constructs a tokenizer for a given string, with default whitespace delimiters.
	 * The tokens do not include the delimiter characters.
	 */
	public static Tokenizer of(String text) {
		return of(text, " \t\n\r\f", false);
	}


	/**
	 * Constructs a tokenizer for a given string and delimiter.
	 * The tokens do not include the delimiter.
	 */
	public static Tokenizer of(String text, String delimiters) {
		return of(text, delimiters, false);
	}


	/**
	 * Constructs a tokenizer for a given string.
	 * @param text         A string to be parsed.
	 * @param delimiters  The delimiter characters.
	 * @param returnDelimiters
	 *  True if delimiter characters are considered to be tokens.
	 */
	public static Tokenizer of(String text, String delimiters, boolean returnDelimiters) {
		// Initialize content
		Tokenizer tokenizer = obtain();
		tokenizer.position = 0;
		tokenizer.text = text;
		// A null text throws NullPointerException here.
		tokenizer.length = text.length();
		tokenizer.delimiters = delimiters;
		tokenizer.returnDelimiters = returnDelimiters;
		tokenizer.computeMaxDelimiter();
		return tokenizer;
	}


	/**
	 * Cleans up after this tokenizer, and returns it to an object pool, for
	 * additional efficiency.
	 */
	public void recycle() {
		// Clean up references, in case this instance doesn't get re-used
		this.text = null;

		// The pool is shared across threads, so every access locks it. A single tokenizer does no
		// locking.
		synchronized(pool) {
			if(pool.size() < maxPoolSize) {
				pool.add(this);
			}
		}
	}


	private static Tokenizer obtain() {
		synchronized(pool) {
			int count = pool.size();
			if(count > 0) {
				// Takes from the end of the list so that no elements shift.
				Tokenizer instance = (Tokenizer)pool.remove(count - 1);
				return instance;
			}
		}

		return new Tokenizer();
	}


	/**
	 * maxDelimiter lets the scans reject any character above the largest delimiter without calling
	 * indexOf. Null delimiters give 0, and skipDelimiters then throws.
	 */
	private void computeMaxDelimiter() {
		if(delimiters == null) {
			maxDelimiter = 0;
			return;
		}

		char max = 0;
		for(int i = 0; i < delimiters.length(); i++) {
			char dch = delimiters.charAt(i);
			if(max < dch) {
				max = dch;
			}
		}

		maxDelimiter = max;
	}


	/**
	 * Skips delimiters starting from the specified offset. If returnDelimiters
	 * is false, returns the index of the first non-delimiter character at or
	 * after the offset. If returnDelimiters is true, the offset is returned.
	 */
	private int skipDelimiters(int offset) {
		if(this.delimiters == null) {
			throw new NullPointerException();
		}

		int position = offset;
		// When delimiters are returned as tokens nothing is skipped, so each delimiter comes back
		// as its own token.
		while(!this.returnDelimiters && position < length) {
			char ch = this.text.charAt(position);
			if(ch <= maxDelimiter && this.delimiters.indexOf(ch) >= 0) {
				++position;
			}
			else {
				break;
			}
		}

		return position;
	}


	/**
	 * Skips ahead from the given position and returns the index of the next delimiter
	 * character encountered, or length if no more delimiters found.
	 */
	private int scanTokenEnd(int position) {
		int p = position;
		while(p < length) {
			char ch = this.text.charAt(p);
			if(ch <= maxDelimiter && this.delimiters.indexOf(ch) >= 0) {
				break;
			}
			else {
				++p;
			}
		}

		// If the token would be empty because the current character is a delimiter, that character
		// becomes a one-character token. Callers must ensure position is below length, or charAt
		// throws.
		if(this.returnDelimiters && position == p) {
			char ch = this.text.charAt(p);
			if(ch <= maxDelimiter && this.delimiters.indexOf(ch) >= 0) {
				++p;
			}
		}
		return p;
	}


	/**
	 * Tells whether there are more tokens left in this tokenizer's string.
	 * <p>Unless delimiters are returned as tokens, this is true if and only if
	 * there is a non-delimiter character at or after the current position.
	 */
	public boolean hasMoreTokens() {
		// This advances position past delimiters, so the call is not free of side effects.
		this.position = skipDelimiters(this.position);
		return (this.position < this.length);
	}


	/**
	 * Returns the token string at or after the current position, or null if
	 * there are no more tokens. Only non-delimiter characters are considered
	 * to be part of the token.
	 * <p>A token is returned by taking the substring of this tokenizer's string
	 * from the current position up to and excluding the next delimiter
	 * character in the delimiter string used to create this tokenizer. If the
	 * returnDelimiters flag is set to true, then the delimiter characters are
	 * also returned as tokens. Each delimiter is returned as a string of length
	 * one.
	 */
	public String nextToken() {
		// Returns null at the end, while nextTokenOrFail throws instead.
		this.position = skipDelimiters(this.position);
		if(this.position >= this.length) {
			return null;
		}

		int start = this.position;
		this.position = scanTokenEnd(this.position);
		return this.text.substring(start, this.position);
	}


	/**
	 * Returns the token starting at the current position, failing if there is none.
	 * <p>A token is returned by taking the substring of this tokenizer's string
	 * from the current position up to and excluding the next delimiter
	 * character in the delimiter string used to create this tokenizer. If the
	 * returnDelimiters flag is set to true, then the delimiter characters are
	 * also returned as tokens. Each delimiter is returned as a string of length
	 * one.
	 * @exception NoSuchElementException if there are no more tokens.
	 */
	public String nextTokenOrFail() {
		this.position = skipDelimiters(this.position);
		if(this.position >= this.length) {
			throw new NoSuchElementException();
		}

		int start = this.position;
		this.position = scanTokenEnd(this.position);
		return this.text.substring(start, this.position);
	}


	/**
	 * Gets a token starting from this point, or a fallback text if there are no more tokens.
	 */
	public String nextTokenOr(String fallback) {
		String token;
		// hasMoreTokens has already skipped the delimiters, so nextToken cannot return null here.
		if(this.hasMoreTokens()) {
			token = this.nextToken();
		}
		else {
			token = fallback;
		}
		return token;
	}


	/**
	 * Replaces the delimiters with the given ones and returns the next token.
	 */
	public String resetDelimiters(String delimiters) {
		// The new delimiters apply from the current position onward. Null delimiters make
		// nextToken throw NullPointerException.
		this.delimiters = delimiters;
		this.computeMaxDelimiter();
		return this.nextToken();
	}


	/**
	 * Returns same value as the hasMoreTokens method.
	 */
	@Override
	public boolean hasMoreElements() {
		return this.hasMoreTokens();
	}


	/**
	 * Returns same value as the nextToken method, except that its declared
	 * return value is Object rather than String.
	 */
	@Override
	public Object nextElement() {
		// At the end this returns null, as nextToken does.
		return this.nextToken();
	}


	/**
	 * Calculates the number of tokens remaining after the current position.
	 * The current position is not advanced.
	 */
	public int countTokens() {
		int count = 0;
		// Works on a local copy of position. For example, "a  b c" with whitespace delimiters
		// counts 3. With delimiters returned, "a b" counts 3.
		int pos = this.position;
		while(pos < this.length) {
			int start = skipDelimiters(pos);
			if(start >= this.length) {
				break;
			}

			pos = scanTokenEnd(start);
			count++;
		}

		return count;
	}


	/**
	 * Returns the offset of the next token start after skipping any delimiters
	 * at the current position. The current position is not advanced.
	 */
	public int peekTokenStart() {
		// position is not updated, so a later nextToken skips the same delimiters again.
		return this.skipDelimiters(this.position);
	}

}
