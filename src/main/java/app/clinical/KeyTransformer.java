package app.clinical;

/**
 * Reads a key from an item and then turns the key into another value, such as an entry's date
 * into its time of day.
 */
public class KeyTransformer extends Transformer {

	private final Transformer key;
	private final Transformer then;

	public KeyTransformer(Transformer key, Transformer then) {
		this.key = key;
		this.then = then;
	}

	public static KeyTransformer forKey(Transformer key, Transformer then) {
		return new KeyTransformer(key, then);
	}

	@Override
	public Object transform(Object item) {
		return then.transform(key.transform(item));
	}
}
