package app.clinical;

/**
 * Collects the distinct options seen, in the order first seen, and gives them as a list.
 */
public class ListBuilder {

	private final ObjectSet<Object> items = new ObjectSet<Object>();

	public void add(Object item) {
		items.add(item);
	}

	public DataList toList() {
		return items.toList();
	}
}
