/*
 * Orders cases by a string key of their latest priority number, then their creation date, so cases
 * with the same priority sort by creation time.
 */
package app.clinical;

final class OohCaseSortKey extends FieldComparator {
	
	public Comparable computeSortKey(OohCase o){
		OohCase oohCase = o;
		// getLatestPriority sorts the case's own event list in place as a side effect.
		OohCasePriority priority = oohCase.getLatestPriority();
		// A case with no priority gets 9999, while an unknown placeholder priority keeps -1.
		long priorityNumber = 9999; // the default value when there is no priority
		if (priority != null){
			priorityNumber = priority.getPriority();
		}
		String priorityString = StringUtils.padTo(("" + priorityNumber), 4,false,'0');
		FuzzyDate date = oohCase.getCreated();
		return priorityString + "_" + date.toSlashDateTime();		
	}
	
	@Override
	public Comparable computeSortKey(Object o){
		return computeSortKey((OohCase) o);
	}
	
}
