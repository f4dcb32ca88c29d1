/*
 * Maps a contact point to its rank, turning unset -1 into Long.MAX_VALUE so it orders last.
 */
package app.clinical;

final class RankFunction extends Transformer {
	public Long getRankValue(ContactPointValue cp) {
		long rank = cp.getRank();
		if (rank == -1) {
			rank = Long.MAX_VALUE;
		}

		return rank;
	}

	@Override
	public Object transform(Object input) {
		ContactPointValue cp = (ContactPointValue) input;
		return getRankValue(cp);
	}
}
