/*
 * Supplies rank as FieldComparator's primary key and total score as its secondary key for
 * ScoreGroup2 objects, both boxed from long.
 */
package app.clinical;

final class TotalSortKeys extends FieldComparator {

	public Long getPrimarySortKey(ScoreGroup2 group) {
		return group.getRank();
	}
	
	public Long getSecondarySortKey(ScoreGroup2 group) {
		return group.getTotalScore();
	}
	
	@Override
	public Comparable secondaryKey(Object obj) {
		return getSecondarySortKey((ScoreGroup2) obj);
	}

	@Override
	public Comparable primaryKey(Object obj) {
		return getPrimarySortKey((ScoreGroup2) obj);
	}

}
