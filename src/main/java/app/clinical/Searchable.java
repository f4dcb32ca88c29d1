package app.clinical;

/**
 * Objects that provide terms for searching.
 */
public interface Searchable {

	/**
	 * Returns terms that may match a search.
	 * @return  Returns a list of Strings.
	 */
	public DataList getSearchTerms();


}
