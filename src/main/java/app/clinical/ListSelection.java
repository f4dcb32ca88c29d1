package app.clinical;

/**
 * A named group of selected positions, such as the columns that share one category key.
 */
public class ListSelection {

	private final String text;
	private final DataList<Integer> list = new DataList<Integer>();

	public ListSelection(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * Adds position index to the group, once.
	 */
	public void selectItem(int index) {
		list.addIntIfAbsent(index);
	}

	/**
	 * The selected positions in the order they were added.
	 */
	public DataList<Integer> getList() {
		return list;
	}
}
