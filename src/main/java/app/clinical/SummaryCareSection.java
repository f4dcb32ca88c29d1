package app.clinical;

/**
 * One section of a summary care record reply: a title and its list items.
 */
public interface SummaryCareSection {

	String getTitle();

	/**
	 * The ListItems of the section.
	 */
	DataList getItems();
}
