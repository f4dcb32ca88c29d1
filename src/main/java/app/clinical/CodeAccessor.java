/*
 * Maps a ScoredItem2 to its code; any other object fails the cast.
 */
package app.clinical;

final class CodeAccessor extends Transformer {

	public String codeOf(ScoredItem2 item) {
		return item.getCode();
	}

	@Override
	public Object transform(Object obj) {
		return codeOf((ScoredItem2) obj);
	}

}
