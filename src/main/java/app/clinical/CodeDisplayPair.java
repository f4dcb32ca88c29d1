package app.clinical;

/**
 * A choice of a code shown by its display text.
 */
public class CodeDisplayPair extends ChoiceEntry {

	public CodeDisplayPair(String code, String display) {
		super(code, display);
	}
}
