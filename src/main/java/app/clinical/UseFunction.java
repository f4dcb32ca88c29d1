/*
 * Maps a contact point to its use, which may be null.
 */
package app.clinical;

final class UseFunction extends Transformer {
	public ContactPointUse3 getUseValue(ContactPointValue cp) {
		return cp.getUse();
	}

	@Override
	public Object transform(Object input) {
		ContactPointValue cp = (ContactPointValue) input;
		return getUseValue(cp);
	}
}
