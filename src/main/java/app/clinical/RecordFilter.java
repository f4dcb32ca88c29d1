package app.clinical;

/**
 * Detects whether records match a search term or not. Only a single search term is used.
 */
public final class RecordFilter {

	/**
	 * Tells whether the given record has a term that matches the given search term.
	 */
	public static boolean hasMatch(Searchable record, String searchTerm) {
		// Stops at the first matching term. Every element of the list must be a String.
		DataList terms = record.getSearchTerms();
		for(int i=0; i < terms.size(); ++i) {
			String term = (String)terms.get(i);
			if(StringUtils.matches(term, searchTerm)) {
				return true;
			}
		}

		return false;
	}


	/**
	 * Filters the given record list.
	 * @return  A list of integer indices of the records which have a term that
	 * matches the given search term.
	 * @param searchTerm
	 *  Term to match against the records.
	 */
	public static DataList filterIndices(DataList records, String searchTerm) {
		// A blank term matches every record, so the result holds the index of each one.
		if(StringUtils.isBlank(searchTerm)) {
			return DataList.range(0, records.size());
		}

		DataList indices = new DataList();
		for(int i=0; i < records.size(); ++i) {
			Searchable record = (Searchable)records.get(i);
			if(hasMatch(record, searchTerm)) {
				indices.addInt(i);
			}
		}

		return indices;
	}


	/**
	 * Filters the given records.
	 */
	public static DataList filterItems(DataList records, String searchTerm) {
		// A blank term returns the input list itself, not a new list, so changes to the result
		// also change the input.
		if(StringUtils.isBlank(searchTerm)) {
			return records;
		}

		DataList matching = new DataList();
		for(int i=0; i < records.size(); ++i) {
			Searchable record = (Searchable)records.get(i);
			if(hasMatch(record, searchTerm)) {
				matching.add(record);
			}
		}

		return matching;
	}


}
