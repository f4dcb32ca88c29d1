package app.clinical;

/**
 * Maps a contact point to its use, which may be null.
 */
final class UseFunction extends Transformer {
	public ContactPointUse3 getUseValue(ContactPointValue cp) {
		ContactPointUse3 use = cp.getUse();
		return use;
	}

	@Override
	public Object transform(Object input) {
		ContactPointValue cp = (ContactPointValue) input;
		ContactPointUse3 use = getUseValue(cp);
		return use;
	}
}
