/*
 * Sort key giving a wrapper's score, used by ObsWrapper's LatestScore sort.
 */
package app.clinical;

final class ObsScoreKey extends FieldComparator{
	public Score getScore(ObsWrapper wrapper) {
		return wrapper.getScore();
	}

	@Override
	public Comparable getSortKey( Object o ) {
		return getScore( (ObsWrapper)o );
	}
}
