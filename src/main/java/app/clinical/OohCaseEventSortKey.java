/*
 * Orders case events by a string key of the event date, then the event code's position in the
 * status code list, so events on the same date sort by that position.
 */
package app.clinical;

final class OohCaseEventSortKey extends FieldComparator {
	
	public Comparable computeSortKey(OohCaseEvent o){
		OohCaseEvent oohCaseEvent = o;
		// getLocationName on an event returns its event date.
		FuzzyDate date = oohCaseEvent.getLocationName();
		String result = date.toSlashDateTime() + "_";
		Integer obj = new Integer((int)oohCaseEvent.getEventCode());
		int index = TriageStatusCodes.allStatusCodes().indexOf(obj);
		result += StringUtils.padTo(("" + index), 4,false,'0');
		return result;
	}
	
	@Override
	public Comparable computeSortKey(Object o){
		return computeSortKey((OohCaseEvent) o);
	}
	
}
