package app.clinical;

/**
 * A key made of an id and two texts, such as a product id with its two ingredient texts.
 */
public class CompositeKey {

	private final long id;
	private final String first;
	private final String second;

	public CompositeKey(long id, String first, String second) {
		this.id = id;
		this.first = first;
		this.second = second;
	}

	public long getId() {
		return id;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}
}
