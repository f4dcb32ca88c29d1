package app.clinical;

import java.util.Collection;
import java.util.Comparator;

/**
 * A DataList under the name most of the client uses, with the extra list helpers its callers need.
 * The static factories return ObjectLists, so callers can keep the result in an ObjectList.
 *
 * @param <T> the element type.
 */
public class ObjectList<T> extends DataList<T> {

    public ObjectList() {
    }

    public ObjectList(int initialCapacity) {
        super(initialCapacity);
    }

    public ObjectList(Collection<? extends T> c) {
        super(c);
    }

    @SafeVarargs
    public ObjectList(T ...array) {
        super(array);
    }

    /**
     * The items whose transformed value equals value (by StringUtils.areEqual), in their order.
     */
    public static <T> ObjectList<T> filter(Collection<T> items, Object value, ValueTransformer transformer) {
        return new ObjectList<T>(DataList.filterEqual(items, value, transformer));
    }

    public static <T, U> ObjectList<U> map(Collection<T> list, Transformer<T, U> transformer) {
        return new ObjectList<U>(DataList.map(list, transformer));
    }

    public static <T, U> ObjectList<U> mapAll(Collection<T> list, Transformer<T, U> transformer) {
        return new ObjectList<U>(DataList.mapAll(list, transformer));
    }

    @SafeVarargs
    public static <T> ObjectList<T> of(T ...values) {
        return new ObjectList<T>(DataList.of(values));
    }

    @SafeVarargs
    public static <T> ObjectList<T> listOf(T ...values) {
        return new ObjectList<T>(DataList.listOf(values));
    }

    public static <T> ObjectList<T> singleton(T t) {
        return new ObjectList<T>(DataList.singleton(t));
    }

    public static <T> ObjectList<T> singletonIfNotNull(T t) {
        return new ObjectList<T>(DataList.singletonIfNotNull(t));
    }

    public static ObjectList<Integer> ofInts(int ...values) {
        return new ObjectList<Integer>(DataList.ofInts(values));
    }

    public static ObjectList<Short> ofShorts(short ...values) {
        return new ObjectList<Short>(DataList.ofShorts(values));
    }

    public static ObjectList<String> intersection(DataList<String> list1, Collection<String> list2) {
        return new ObjectList<String>(DataList.intersection(list1, list2));
    }

    public static <T> ObjectList<T> flattenCollections(Collection<Collection<T>> c1) {
        return new ObjectList<T>(DataList.flattenCollections(c1));
    }

    public static <T> ObjectList<DataList<T>> partition(DataList<T> list, int batchSize) {
        return new ObjectList<DataList<T>>(DataList.partition(list, batchSize));
    }

    public static <T> ObjectList<T> difference(Collection<T> full, Collection<T> toRemove) {
        return new ObjectList<T>(DataList.difference(full, toRemove));
    }

    /**
     * The items of all the collections in order, duplicates kept; null collections are skipped.
     */
    public static ObjectList concat(Collection... collections) {
        return new ObjectList(DataList.union(collections));
    }

    /**
     * Adds item unless an equal one is already held.
     */
    /**
     * A shallow copy, as an ObjectList.
     */
    @Override
    public ObjectList<T> copy() {
        return new ObjectList<T>(this);
    }

    public <U> ObjectList<U> ofType(Class<U> type) {
        return new ObjectList<U>(filterType(type));
    }

    public void addUnique(T item) {
        addIfAbsent(item);
    }

    public T single() {
        return getSingle();
    }

    public T getFirstEntry() {
        return first();
    }

    /**
     * Sorts clinical entries into their natural order, which is by event date, earliest first.
     */
    public void sortByDate() {
        sortBy(null);
    }

    /**
     * The item that sorts last by comparator (of equal ones, the later in the list), or null when
     * empty.
     */
    public T findLast(Comparator comparator) {
        T last = first();
        for (int i = 1; i < size(); i++) {
            if (comparator.compare(get(i), last) >= 0) last = get(i);
        }
        return last;
    }
}
