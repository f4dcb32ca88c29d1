package app.clinical;

/**
 * Convenient representation for a coded element: its type, its values, its specification and whether
 * it's required or not.
 */
public interface CodedElement {

	// What kind of element are we looking at? 
	
	public long getType();

	/**
	 * RegexSearch scans only elements of TYPE_PRIMARY.
	 */
	public final static long TYPE_PRIMARY = 1;
	public final static long TYPE_SECONDARY = 2;
	
	// Some labels
	
	public final static String CODE_LABEL = "Code";
	public final static String LETTER_TYPE_LABEL = "Letter type";
	
	// Relevant properties of the coded element.
	
	public String getJoinedValues();
	
	public String getSpecification();
	
	public boolean isRequired();

	/**
	 * getJoinedValues() holds several values joined by this separator. RegexSearch splits on it and
	 * searches for each one.
	 */
	public final static String VALUE_SEPARATOR = ";";
	
}
