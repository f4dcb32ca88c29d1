package app.clinical;

import java.util.List;

/**
 * A list whose spare capacity can be given back.
 *
 * @param <T> the element type
 */
public interface TrimmableList<T> extends List<T> {
	public void trimToSize();
}
