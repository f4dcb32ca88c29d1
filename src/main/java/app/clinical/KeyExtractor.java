package app.clinical;

/**
 * A FieldComparator whose key classes give the sort key through extractKey.
 *
 * @param <T> the type of the items compared
 * @param <K> the type keyOf returns
 */
public abstract class KeyExtractor<T, K> extends FieldComparator<T, K> {
}
