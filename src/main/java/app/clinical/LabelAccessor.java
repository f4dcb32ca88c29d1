/*
 * Maps a ScoredItem2 to its title; any other object fails the cast.
 */
package app.clinical;

final class LabelAccessor extends Transformer {

	public String labelOf(ScoredItem2 item) {
		return item.getTitle();
	}

	@Override
	public Object transform(Object obj) {
		return labelOf((ScoredItem2) obj);
	}

}
