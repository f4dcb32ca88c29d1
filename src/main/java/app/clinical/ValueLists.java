package app.clinical;

/**
 * A fixed list of values, such as the allowed sizes of a code.
 */
public class ValueLists extends DataList<Integer> {

	public static ValueLists ofInts(int... values) {
		ValueLists list = new ValueLists();
		for (int v : values) {
			list.add(v);
		}
		return list;
	}
}
