package app.clinical;

import java.util.Collection;
import java.util.List;

/**
 * A <code>RecordList</code> is a simple class that wraps around a
 * <code>List</code> of records.
 */
public final class RecordList implements RecordCollection {

	private List records = null;

	/**
	 * Constructor
	 * 
	 * @param records
	 *            A <code>List</code> of records.
	 */
	public RecordList(final List records) {
		this.records = records;
	}

	/**
	 * @return true if the records contains the given record.
	 */
	public boolean containsRecord(final Record record) {
		// An empty list answers false without reading the record.
		if (CollectionUtils.isEmpty((Collection) records)) {
			return false;
		}
		final long id = record.getId();
		final boolean isFlagged1 = record.isFlagged();
		String textKey = null;
		boolean isFlagged2;
		for (int i = 0; i < records.size(); ++i) {
			final Record item = (Record) records.get(i);
			isFlagged2 = item.isFlagged();
			// Flagged records match only flagged records with an equal text key. Unflagged records
			// match only by id, so a flagged and an unflagged record never match even with equal
			// ids. The key is fetched once, lazily.
			if ((isFlagged1) || (isFlagged2)) {
				if ((isFlagged1) && (isFlagged2)) {
					if (textKey == null) {
						textKey = record.getTextKey();
					}
					if (item.getTextKey().equals(textKey)) {
						return true;
					}
				}
			} else {
				if (item.getId() == id) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 
	 * @return The size of the List.
	 */
	public int size() {
		// Throws NullPointerException if the list given to the constructor was null.
		return records.size();
	}

	/**
	 * 
	 * @param i
	 *            index of the record in the collection.
	 * @return the record at that index.
	 */
	public Record getRecord(final int i) {
		return (Record) records.get(i);
	}

}
