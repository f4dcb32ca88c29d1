/*
 * Compares ScoreGroup2 objects by total score, which is handed to FieldComparator as the primary
 * key.
 */
package app.clinical;

final class SecondarySortKey extends FieldComparator {

	public Long getSecondarySortKey(ScoreGroup2 group) {
		return group.getTotalScore();
	}

	@Override
	public Comparable primaryKey(Object obj) {
		return getSecondarySortKey((ScoreGroup2) obj);
	}

}
