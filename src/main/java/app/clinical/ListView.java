package app.clinical;

import java.util.List;

/**
 * Read view of a list of record entries, as the patient record hands out (an DataList).
 */
public interface ListView<T> extends List<T> {
}
