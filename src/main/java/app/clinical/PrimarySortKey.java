/*
 * Transforms a ScoreGroup2 into its rank, boxed as a Long, for sorting.
 */
package app.clinical;

final class PrimarySortKey extends Transformer {

	public Long getPrimarySortKey(ScoreGroup2 group) {
		return group.getRank();
	}

	@Override
	public Object transform(Object obj) {
		return getPrimarySortKey((ScoreGroup2) obj);
	}

}
