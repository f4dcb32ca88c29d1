/*
 * Extends ArrayList with helpers for null-tolerant adding, typed and parsed element access, moving
 * and polling elements, batching, set-style operations and building SQL IN fragments. Most
 * instance methods rest on a few core ones. first and last return null for an empty list,
 * addIfAbsent relies on contains and so on equals, and addOrReplace goes through replace and
 * indexOf. Helpers such as partition, difference and trimmed return new lists, while dropFirst and
 * removeBlanks change the list they are given. The typed getters cast elements directly, and the
 * parsed getters need String elements. The static maxInSize is shared by every caller of the
 * numeric appendSqlIn.
 */
package app.clinical;

import java.math.BigDecimal;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A vector with many convenience methods. Note that vectors only contain Java objects - no primitives.
 *
 * @param <T> the element type.
 */
public class DataList<T> extends ArrayList<T> implements ExtendedList<T> {

    // Compares lists by their size.
    public static final FieldComparator<DataList<?>, Integer> BY_SIZE = new ListSizeKey();

    public DataList() {
    }

    public DataList(int initialCapacity) {
        super(initialCapacity);
    }

    /**
     * Boxes each int into an Integer in order and stores it through an unchecked cast, so T should
     * be Integer or a supertype or later reads as T fail with ClassCastException; capacity is
     * preset to the array length.
     */
    public DataList(int[] values) {
        super(values.length);
        for (int i = 0; i < values.length; i++) {
            add((T) new Integer(values[i]));
        }
    }

    /**
     * Adds the result of TranslationCalls.translateText through an unchecked cast to T;
     * addTranslated delegates here.
     */
    public final void addConverted(String n) {
        add((T) TranslationCalls.translateText(n));
    }

    /**
     * Presizes to the array length and adds every element in order, nulls included. A single
     * non-array argument binds to one of the fixed-arity constructors instead, because Java tries
     * those before varargs ones.
     */
    public DataList(T ...array) {
        this(array.length);
        for (T t : array) add(t);
    }

    /**
     * Drops null before the contains check, then adds only when no equal element is present, so
     * repeated calls keep at most one copy of each value.
     */
    public void addIfNotNull(T entity) {
        if (entity == null) return;
        addIfAbsent(entity);
    }

    /**
     * Uses contains, so equality is by equals and every call scans the whole list; adding n items
     * this way costs O(n^2).
     */
    public void addIfAbsent(T entity) {
        if (contains(entity)) return;
        add(entity);
    }

    /**
     * Builds a new list in the original order, skipping nulls through addNonNull; the receiver is
     * left unchanged.
     */
    public DataList<T> copyWithoutNulls() {
        DataList<T> ext = new DataList<T>();
        for (int i = 0; i < size(); i++) {
            ext.addNonNull(get(i));
        }
        return ext;
    }

    public DataList(Collection<? extends T> a) {
        super(a);
    }

    /**
     * Copies other from index start to its end; start must lie between 0 and other.size(), because
     * a larger start makes the capacity negative and the ArrayList constructor throws
     * IllegalArgumentException.
     */
    public DataList(DataList<T> other, int start) {
        this(other.size() - start);
        for (int i = start, l = other.size(); i < l; i++) {
            add(other.get(i));
        }
    }

    /**
     * Copies other from start to end inclusive, so (start, end) = (2, 4) copies three elements;
     * end must be below other.size().
     */
    public DataList(DataList<T> other, int start, int end) {
        this((end - start) + 1);
        for (int i = start; i <= end; i++) {
            add(other.get(i));
        }
    }

    /**
     * sort picks case-insensitive order because the first element is a String; an empty set simply
     * stays empty.
     */
    public static DataList<String> sortedCopy(Collection<String> set) {
        DataList<String> out = new DataList<String>(set);
        out.sort();
        return out;
    }

    /**
     * Boxing to Integer makes contains match Integer elements by equals; a Long with the same
     * value does not match.
     */
    public boolean containsInt(int i) {
        return contains(new Integer(i));
    }

    public boolean containsLong(long i) {
        return contains(new Long(i));
    }

    /**
     * Returns true at the first element of find that this list contains; an empty find gives
     * false.
     */
    public boolean containsAny(DataList<T> find) {
        for (int i = 0; i < find.size(); i++) {
            T o = find.get(i);
            if (contains(o)) return true;
        }
        return false;
    }

    /**
     * With exactly one argument this fixed-arity overload is chosen over the varargs constructor.
     */
    public DataList(T key) {
        this();
        add(key);
    }

    /**
     * Delegates to duplicate, which builds a shallow copy through the Collection constructor.
     */
    @Override
    public DataList<T> copy() {
        return duplicate();
    }

    @Override
    public ExtendedList<T> reversed() {
        return newEmpty();
    }

    /**
     * Returns null both for an empty list and for a stored null at index 0, so the result alone
     * cannot tell the two apart; clearAll, sort and many aliases below depend on this.
     */
    @Override
    public T first() {
        if (size() == 0) return null;
        return get(0);
    }

    /**
     * Same null convention as first, applied to the last index.
     */
    @Override
    public T last() {
        if (size() == 0) return null;
        return get(size() - 1);
    }

    /**
     * Returns false without adding when StringUtils.isEmpty(s) holds; otherwise returns the result
     * of add.
     */
    public static boolean addIfNotBlank(DataList<String> vector, String s) {
        if (StringUtils.isEmpty(s)) return false;
        return vector.add(s);
    }

    // Split the vector into batches of size batchSize.
    public static <T> DataList<DataList<T>> partition(DataList<T> originalList, int batchSize) {
        // A batch size of 0 would make every batch empty and index would never advance, so it is
        // replaced by 1 and logged.
        if (batchSize == 0) {
            Log.debug("Trying to get batches with a batch size of 0, going to use a batch size of 1 instead");
            batchSize = 1;
        }
        DataList<DataList<T>> batches = new DataList<DataList<T>>();
        int index = 0;
        int totalSize = originalList.size();
        while (index < totalSize) {
            // The last batch takes whatever remains: 7 elements with batchSize 3 give batches of
            // 3, 3 and 1.
            int currentBatchSize = Math.min(batchSize, totalSize - index);
            DataList<T> batch = new DataList<T>(currentBatchSize);
            for (int j = 0; j < currentBatchSize; j++) {
                batch.add(originalList.get(index + j));
            }
            batches.add(batch);
            index += currentBatchSize;
        }
        return batches;
    }

    /**
     * Same batching as partition but without the zero guard; batchSize must be positive, since 0
     * leaves index unchanged and the loop never ends for a non-empty list.
     */
    public static <T> DataList<DataList<T>> partitionBatches(DataList<T> originalList, int batchSize) {
        DataList<DataList<T>> batches = new DataList<DataList<T>>();
        int index = 0;
        int totalSize = originalList.size();
        while (index < totalSize) {
            int currentBatchSize = Math.min(batchSize, totalSize - index);
            DataList<T> batch = new DataList<T>(currentBatchSize);
            for (int j = 0; j < currentBatchSize; j++) {
                batch.add(originalList.get(index + j));
            }
            batches.add(batch);
            index += currentBatchSize;
        }
        return batches;
    }

    /**
     * LinkedHashSet keeps the first occurrence of each equal element in its original order, so [b,
     * a, b, c] becomes [b, a, c]; the list is then cleared and refilled in place.
     */
    public void removeDuplicates() {
        Set<T> tmpSet = new LinkedHashSet<T>(this);
        clear();
        this.addAll(tmpSet);
    }

    public void reverse() {
        Collections.reverse(this);
    }

    /**
     * Both indices must be valid, or get throws IndexOutOfBoundsException. The first value is held
     * in temp because the first set overwrites it.
     */
    public void swap(int i1, int i2) {
        T temp = get(i1);
        set(i1, get(i2));
        set(i2, temp);
    }

    /**
     * -1, as indexOf returns for a missing element, and index 0, which cannot move further up,
     * both return false; any other index swaps with its predecessor.
     */
    public boolean moveUp(int n) {
        if (n == 0 || n == -1) return false;
        swap(n, n - 1);
        return true;
    }

    /**
     * -1 and the last index return false; any other valid index swaps with its successor.
     */
    public boolean moveDown(int n) {
        if (n == size() - 1 || n == -1) return false;
        swap(n, n + 1);
        return true;
    }

    /**
     * Removes element n and reinserts it at index 0, shifting the elements before it back by one,
     * so n = 2 on [a, b, c] gives [c, a, b].
     */
    public boolean moveToFront(int n) {
        if (n == 0 || n == -1) return false;
        T o = get(n);
        remove(n);
        add(0, o);
        return true;
    }

    /**
     * Removes element n and appends it, so n = 0 on [a, b, c] gives [b, c, a].
     */
    public boolean moveToBack(int n) {
        if (n == size() - 1 || n == -1) return false;
        T o = get(n);
        remove(n);
        add(o);
        return true;
    }

    // appendFrom an existing vector.
    public void appendFrom(int offset, DataList<T> v) {
        // Copies v from offset to its end; capacity is ensured once up front so the loop does not
        // grow the array repeatedly, and an offset past v.size() adds nothing.
        int endIndex = v.size();
        ensureCapacity(this.size() + (endIndex - offset));
        for (int index = offset; index < endIndex; index++) {
            this.add(v.get(index));
        }
    }

    /**
     * Removes and returns index 0, or null when empty; the removal shifts every remaining element,
     * so it costs O(n).
     */
    public T pollFirst() {
        if (isEmpty()) {
            return null;
        }

        return remove(0);
    }

    /**
     * Changes and returns the list it is given; n must not exceed its size, since remove(0) on an
     * empty list throws IndexOutOfBoundsException.
     */
    public static <T> DataList<T> dropFirst(DataList<T> list, long n) {
        for (int i = 0; i < n; i++)
            list.remove(0);
        return list;
    }

    /**
     * Removing from the end needs no shifting; returns null when empty.
     */
    public T pollLast() {
        if (isEmpty()) {
            return null;
        }

        return remove(size() - 1);
    }

    /**
     * Returns a new list of the first n elements, with n clamped to the size; n of zero or less
     * gives an empty list.
     */
    public DataList<T> head(int n) {
        DataList<T> out = new DataList<T>();
        if (n > size()) n = size();
        for (int i = 0; i < n ; i++) {
            out.add(get(i));
        }
        return out;
    }

    /**
     * Starts at size() - n after clamping, so tail(2) of [a, b, c] is [b, c]; a negative n puts
     * the start past the end and yields an empty list.
     */
    public DataList<T> tail(int n) {
        DataList<T> out = new DataList<T>();
        if (n > size()) n = size();
        for (int i = size() - n; i < size() ; i++) {
            out.add(get(i));
        }
        return out;
    }

    /**
     * Removes up to i elements from the end and returns them in reverse order, so pollLastN(2) on
     * [a, b, c] returns [c, b] and leaves [a].
     */
    public DataList<T> pollLastN(int i) {
        i = Math.min(i, size());
        DataList<T> out = new DataList<T>(i);
        for (int j = 0; j < i; j++) {
            out.add(pollLast());
        }
        return out;
    }

    // A static vector dump method.
    public static void dump(DataList vector) {
        // Writes the header at info level but each element at warn level; a null element is
        // reported by its index instead of through toString.
        Log.info("Vector dump:");
        if (vector == null) {
            Log.info("Null vector");
            return;
        }

        int numberOfObjects = vector.size();
        for (int index = 0; index < numberOfObjects; index++) {
            Object obj = vector.get(index);
            if (obj != null) Log.warn(obj.toString());
            else Log.warn("Null object at index " + index);
        }
    }

    /**
     * Delegates to CollectionUtils.isEmpty; the methods below use it as their null-or-empty test.
     */
    public static boolean isNullOrEmpty(Collection vector) {
        return CollectionUtils.isEmpty(vector);
    }

    /**
     * Chooses the comparator from the first element alone: a String gives case-insensitive order,
     * anything else natural order through a null comparator, which needs mutually Comparable
     * elements.
     */
    public void sort() {
        if (first() instanceof String) sortBy(String.CASE_INSENSITIVE_ORDER);
        else sortBy(null);
    }

    public void sortBy(Comparator c2) {
        sortBy(c2, false);
    }

    /**
     * Collections.sort is stable, so equal elements keep their relative order; reversing
     * afterwards turns ascending into descending and also flips the order among equal elements.
     */
    public void sortBy(Comparator c2, boolean reverse) {
        Collections.sort(this, c2);
        if (reverse) reverse();
    }

    /**
     * Starts from first(), so an empty list returns null; only a strictly smaller element replaces
     * the current minimum, so among equal ones the earliest wins.
     */
    public T min(Comparator comparator) {
        T min = first();
        for (int i = 1; i < size(); i++) {
            T current = get(i);
            if (comparator.compare(current, min) < 0) min = current;
        }
        return min;
    }

    /**
     * Mirror of min: among equal maxima the earliest element is returned.
     */
    public T max(Comparator comparator) {
        T max = first();
        for (int i = 1; i < size(); i++) {
            T current = get(i);
            if (comparator.compare(current, max) > 0) max = current;
        }
        return max;
    }

    /**
     * Returns the same list instance, not a copy, so changes through the result affect the
     * argument; unchanged behaves the same way.
     */
    public static DataList<String> identity(DataList<String> names) {
        return names;
    }

    public static DataList<String> unchanged(DataList<String> s) {
        return s;
    }

    /**
     * Wraps values in a DataList through the varargs constructor and appends all of them in order.
     */
    public void addAllValues(T... values) {
        addAll(new DataList<T>(values));
    }

    /**
     * Removes and then inserts at offset, which shifts the tail twice; offset must be a valid
     * index.
     */
    public void replaceAt(T o, int offset) {
        remove(offset);
        add(offset, o);
    }

    /**
     * replace(o, o) finds the first element equal to o and overwrites it with o itself, so an
     * equal element is swapped for this instance; otherwise o is appended, and the call never adds
     * a second equal element.
     */
    public void addOrReplace(T o) {
        if (replace(o, o)) return;
        add(o);
    }

    /**
     * Elements equal to existing ones replace them in place and the rest are appended, in the
     * order of list.
     */
    public void appendAll(DataList<T> list) {
        for (int i = 0; i < list.size(); i++) {
            addOrReplace(list.get(i));
        }
    }

    /**
     * Only the first equal element, found by indexOf, is replaced; later duplicates stay.
     */
    public boolean replace(T orig, T repl) {
        int offset = indexOf(orig);
        if (offset > -1) {
            set(offset, repl);
            return true;
        }
        else return false;
    }

    /**
     * range(5, 3) gives [5, 6, 7]; a negative length makes the capacity negative and the
     * constructor throws.
     */
    public static DataList<Integer> range(int start, int length) {
        DataList<Integer> out = new DataList<Integer>(length);
        for (int i = 0; i < length; i++) {
            out.addInt(i + start);
        }
        return out;
    }

    /**
     * values is already an array, so it goes straight to the varargs constructor.
     */
    public static <T> DataList<T> of(T ...values) {
        return new DataList<T>(values);
    }

    public static <T> DataList<T> singleton(T t) {
        DataList<T> out = new DataList<T>();
        out.add(t);
        return out;
    }

    /**
     * Same contents as of, built through addAllValues.
     */
    public static <T> DataList<T> listOf(T ...values) {
        DataList<T> out = new DataList<T>();
        out.addAllValues(values);
        return out;
    }

    public static <T> DataList<T> singletonIfNotNull(T t) {
        DataList<T> out = new DataList<T>();
        if (t != null) out.add(t);
        return out;
    }

    /**
     * Skips every value for which StringUtils.isBlank holds and keeps the rest in order.
     */
    public static DataList<String> ofNonBlank(String ...values) {
        DataList<String> set = new DataList<String>();
        for (int i = 0; i < values.length; i++) {
            String s = values[i];
            if (StringUtils.isBlank(s)) continue;
            set.add(s);
        }
        return set;
    }

    /**
     * Delegates to the int[] constructor, which boxes each value.
     */
    public static DataList<Integer> ofInts(int ...values) {
        return new DataList<Integer>(values);
    }

    /**
     * The cast to DataList<String> is unchecked, so on a list of another element type a String is
     * stored anyway.
     */
    public void addIfNotBlank(String s) {
        addIfNotBlank((DataList<String>) this, s);
    }

    /**
     * Adds b whenever a is null, even when b is null too.
     */
    public void addFirstNonNull(T a, T b) {
        if (a != null) add(a);
        else add(b);
    }

    /**
     * Returns false for null, otherwise the result of add.
     */
    public boolean addNonNull(T t) {
        if (t == null) return false;
        return add(t);
    }

    public void addIf(T t, boolean add) {
        if (add) add(t);
    }

    /** With a comparator the list callers sort by it, newest first when reverse is true. */
    public void addIf(Comparator c, boolean reverse) {
        sortBy(c, reverse);
    }

    /**
     * Casts to String, so the element must be a String or null; an offset at or past the end gives
     * "" but a negative one throws from get.
     */
    public String getStringOrEmpty(int offset) {
        if (offset < size()) return (String) get(offset);
        else return "";
    }

    public T getOrNull(int index) {
        return getOrDefault(index, null);
    }

    /**
     * Both out-of-range directions return def, so index -1 and index size() both give def; a
     * stored null is returned as null, not as def.
     */
    public T getOrDefault(int index, T def) {
        if (index >= size()) return def;
        if (index < 0) return def;
        return get(index);
    }

    /**
     * Concatenates the inner lists in order; a null outer list gives an empty result, and null
     * inner lists are skipped because the addAll override returns false for null.
     */
    public static DataList<String> flatten(DataList<DataList<String>> list) {
        DataList<String> out = new DataList<String>();
        if (list == null) return out;
        for (int i = 0; i < list.size(); i++) {
            DataList<String> in = list.get(i);
            out.addAll(in);
        }
        return out;
    }

    /**
     * toArray copies into the correctly sized String array; an element that is not a String makes
     * it throw ArrayStoreException.
     */
    public String[] toStringArray() {
        return toArray(new String[size()]);
    }

    /**
     * Unboxes each element through getInt, so a null or non-Integer element throws.
     */
    public int[] toIntArray() {
        int sListSize = size();
        int[] out = new int[sListSize];
        for (int i = 0; i < sListSize; i++) {
            out[i] = getInt(i);
        }
        return out;
    }

    /**
     * Reads keys through raw entries and stores them as Strings without a check, keeping the map's
     * iteration order.
     */
    public static DataList<String> keysOf(AbstractMap map) {
        DataList<String> out = new DataList<String>(map.size());
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry<String, String> entry : entrySet) {
            out.add(entry.getKey());
        }
        return out;
    }

    /**
     * Collects values in the map's iteration order, presized to the map's size.
     */
    public static <V> DataList<V> valuesOf(AbstractMap map) {
        DataList<V> out = new DataList<V>(map.size());
        Set<Map.Entry> entrySet = map.entrySet();
        for (Map.Entry<String, V> entry : entrySet) {
            out.add(entry.getValue());
        }
        return out;
    }

    /**
     * A null or empty e2 returns at once. Each add is visible to the next contains check, so
     * duplicates within e2 itself are also added only once.
     */
    public void addAllIfAbsent(DataList<T> e2) {
        if (isNullOrEmpty(e2)) return;
        int size = e2.size();
        for (int i = 0; i < size; i++) {
            addIfAbsent(e2.get(i));
        }
    }

    /**
     * Boxed and stored through an unchecked cast; range builds its result with this.
     */
    public void addInt(int n) {
        add((T) new Integer(n));
    }

    /**
     * Boxing to Integer selects remove(Object) and removes the first equal element; a plain int
     * would select remove(int index) instead.
     */
    public void removeInt(int i) {
        remove(new Integer(i));
    }

    public String getString(int n) {
        return (String) get(n);
    }

    /**
     * Unboxing the cast value throws NullPointerException for a null element and
     * ClassCastException for other types; the other typed getters below behave the same way.
     */
    public int getInt(int n) {
        return (Integer) get(n);
    }

    public long getLong(int n) {
        return (Long) get(n);
    }

    public boolean getBoolean(int n) {
        return (Boolean) get(n);
    }

    public float getFloat(int n) {
        return (Float) get(n);
    }

    public byte getByte(int n) {
        return (Byte) get(n);
    }

    public short getShort(int n) {
        return (Short) get(n);
    }

    /**
     * The element must be a String holding a decimal long; null or other text makes Long.parseLong
     * throw NumberFormatException.
     */
    public long getParsedLong(int i) {
        return Long.parseLong((String) get(i));
    }

    public double getParsedDouble(int i) {
        return Double.parseDouble((String) get(i));
    }

    public int getParsedInt(int i) {
        return Integer.parseInt((String) get(i));
    }

    /**
     * Only the index is checked: an in-range element that is not parsable text still throws from
     * getParsedInt.
     */
    public int getIntOrDefault(int index, int def) {
        if (index >= size()) return def;
        if (index < 0) return def;
        return getParsedInt(index);
    }

    public float getParsedFloat(int i) {
        return Float.parseFloat((String) get(i));
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any case; null or any other text gives
     * false.
     */
    public boolean getParsedBoolean(int n) {
        String s = getString(n);
        return Boolean.parseBoolean(s);
    }

    /**
     * Passes empty quote text and true, so blank elements are kept.
     */
    public static String join(Collection sget, String del) {
        return joinWithQuotes(sget, del, "", true);
    }

    /**
     * delim is written before and after each element, so [a, b] with ", " and "'" gives 'a', 'b'.
     * With use false, elements whose text is blank are skipped, and needDel puts the separator
     * only between elements actually written. A null element throws from toString.
     */
    public static String joinWithQuotes(Collection sget, String del, String delim, boolean use) {
        StringBuilder buf = new StringBuilder();
        boolean needDel = false;
        for (Iterator iter = sget.iterator(); iter.hasNext();) {
            Object o = iter.next();
            String s = o.toString();
            if (!use && StringUtils.isBlank(s)) continue;
            if (needDel) buf.append(del);
            buf.append(delim);
            buf.append(o);
            buf.append(delim);
            needDel = true;
        }
        return buf.toString();
    }

    /**
     * The cast makes the call resolve to the DataList overload below rather than the numeric
     * Collection one.
     */
    public static void appendSqlIn(StringBuilder sql, DataList ids, String column) {
        appendSqlIn(sql, (DataList<?>) ids, column, false);
    }

    // Appends the column followed by an IN clause of the escaped, quoted values. The column is appended before the
    // IN statement as it is. A single value is written as an equality test instead; negate gives the NOT forms.
    public static void appendSqlIn(StringBuilder sql, DataList ids, String column, boolean negate) {
        sql.append(column);
        if (ids.size() == 1) {
            // The single element is cast to String and escaped; an element that is not a String
            // throws ClassCastException.
            String id = StringUtils.escape((String) ids.get(0), true);
            if (negate) sql.append(" <> '");
            else sql.append(" = '");
            sql.append(id);
            sql.append("'");
        }
        else {
            // An empty ids list takes this branch and writes IN () with nothing inside.
            if (negate) sql.append(" NOT");
            sql.append(" IN (");
            int size = ids.size();
            for (int i = 0; i < size; i++) {
                String id = (String) ids.get(i);
                id = StringUtils.escape(id, true);
                // A comma goes before every value except the first.
                if (i > 0) sql.append(", ");
                sql.append("'");
                sql.append(id);
                sql.append("'");
            }
            sql.append(")");
        }
    }

    public static boolean isEmptyArray(Object[] o) {
        return o == null || o.length == 0;
    }

    /**
     * Copies full and walks it backwards, so removing index i never shifts elements not yet
     * visited; every copy in full of a value found in toRemove is removed.
     */
    public static <T> DataList<T> difference(Collection<T> full, Collection<T> toRemove) {
        DataList<T> list = new DataList<T>(full);
        for (int i = list.size() - 1; i >= 0; i--) {
            T v = list.get(i);
            if (toRemove.contains(v)) list.remove(i);
        }
        return list;
    }

    /**
     * Same backward walk, matched through containsIgnoreCase, so removing [A] from [a, b, A]
     * leaves [b].
     */
    public static DataList<String> differenceIgnoreCase(DataList<String> full, DataList<String> toRemove) {
        DataList<String> list = new DataList<String>(full);
        for (int i = list.size() - 1; i >= 0; i--) {
            String key = list.get(i);
            if (toRemove.containsIgnoreCase(key)) list.remove(i);
        }
        return list;
    }

    public void addLong(long l) {
        add((T) new Long(l));
    }

    /**
     * Trims every element and keeps empty results.
     */
    public static DataList<String> trimmedCopy(DataList<String> list) {
        return trimmed(list, false);
    }

    /**
     * With clean true, elements that are empty after trimming are dropped, so [" a ", "  "]
     * becomes [a]; a null element throws from trim.
     */
    public static DataList<String> trimmed(DataList<String> list, boolean clean) {
        int size = list.size();
        DataList<String> trimmedCopy = new DataList<String>(size);
        for (int i = 0; i < size; i++) {
            String s = list.get(i);
            s = s.trim();
            if (clean && StringUtils.isEmpty(s)) continue;
            trimmedCopy.add(s);
        }
        return trimmedCopy;
    }

    /**
     * Treats a null collection as nothing to add and returns false; many helpers here pass
     * possibly null collections through this override.
     */
    @Override
    public boolean addAll(Collection<? extends T> list2) {
        if (list2 == null) return false;
        return super.addAll(list2);
    }

    /**
     * sizeSafe gives 0 for null, so a null other adds nothing.
     */
    public void mergeAbsent(DataList<T> other) {
        for (int i = 0, size = sizeSafe(other); i < size; i++) {
            addIfAbsent(other.get(i));
        }
    }

    /**
     * ts must not be null; its length sets the capacity.
     */
    public static <T> DataList<T> fromArray(T[] ts) {
        DataList<T> list = new DataList<T>(ts.length);
        for (int i = 0; i < ts.length; i++)
            list.add(ts[i]);
        return list;
    }

    public void addIntIfAbsent(int val) {
        addIfAbsent((T) Integer.valueOf(val));
    }

    // Flatten a DataList of DataLists.
    public static <T> DataList<T> flattenAll(DataList<DataList<T>> list) {
        // Unlike flatten, list itself must not be null; null inner lists are skipped by the addAll
        // override.
        DataList<T> out = new DataList<T>();
        int c = list.size();
        for (int i = 0; i < c; i++) {
            out.addAll(list.get(i));
        }
        return out;
    }

    // Utility methods to add pairs (tuples of tokens) to lists.
    public static void addPair(DataList list, Object token, Object value) {
        // The Pair is added as one element through the raw list type.
        list.add(new Pair(token, value));
    }

    /**
     * Passes this, so a single Pair element is added, not token and value separately.
     */
    public void addPair(T token, T value) {
        addPair(this, token, value);
    }

   /**
    * Element 0 must be a Long; an empty list throws IndexOutOfBoundsException.
    */
   public long firstLong()  {
        return (Long) get(0);
   }

    public long secondLong()  {
         return (Long) get(1);
    }

    public double getDouble(int i) {
        return (Double) get(i);
    }

    // Unique the left collection, and only keep elements that belong to the second collection.
    public static DataList<String> intersection(DataList<String> vector1, Collection<String> vector2) {
        DataList<String> returnVector = new DataList<String>();
        // Either input being null gives an empty list. Order follows vector1 and addIfAbsent drops
        // repeats, so [b, a, b] against {a, b} yields [b, a].
        if (vector1 == null || vector2 == null) return returnVector;
        for (int i = 0; i < vector1.size(); i++) {
            String entity = vector1.get(i);
            if (vector2.contains(entity)) {
                returnVector.addIfAbsent(entity);
            }
        }
        return returnVector;
    }

    /**
     * Returns null for an empty list; otherwise getSingle, which logs when there is more than one
     * element.
     */
    public final T getSingleOrNull() {
        if (isEmpty()) return null;
        return getSingle();
    }

    public final T getSingle() {
        return getSingleLabeled("");
    }

    /**
     * Logs at debug level when the size is not one but still returns first(), so with several
     * elements the first one comes back.
     */
    public final T getSingleLabeled(String label) {
        if (!isSingle(this)) {
            Log.debug("Expecting one result but got " + size() + " " + label);
        }
        return first();
    }

    /**
     * Unlike getSingleLabeled, any size other than one returns null.
     */
    public T getSingleOrLog(boolean log) {
        if (size() != 1) {
            if (log) {
                Log.debug("Expecting size 1, got size " + size());
            }
            return null;
        }
        return first();
    }

    /**
     * A null collection counts as size zero; sizeSafe delegates here.
     */
    public static <T> int sizeOf(Collection<T> c) {
        if (c == null) return 0;
        else return c.size();
    }

    public static <T> int sizeSafe(Collection<T> c) {
        return DataList.sizeOf(c);
    }

    /**
     * Each short is autoboxed to Short.
     */
    public static DataList<Short> ofShorts(short ...vals) {
        DataList<Short> shorts = new DataList<Short>(vals.length);
        for (int i = 0; i < vals.length; i++) {
            shorts.add(vals[i]);
        }
        return shorts;
    }

    public static void appendSqlIn(StringBuilder sql, Collection<? extends Number> ids, String columnName) {
        appendSqlIn(sql, ids, columnName, false);
    }

    // Appends the column followed by an IN clause of the numeric values, or an equality test for a single value.
    // Logs a warning when there are more keys than the configured maximum.
    public static void appendSqlIn(StringBuilder sql, Collection<? extends Number> ids, String columnName, boolean negate) {
        // Only logs when the count exceeds maxInSize; the clause is still built in full.
        if (ids.size() > maxInSize) {
            Log.debug("Generating a SQL IN string using " + ids.size()
                    +" keys (max is " + maxInSize +"). This SQL will be very intensive.");
        }

        sql.append(columnName);
        if (ids.size() == 1) {
            if (negate) sql.append(" <> ");
            else sql.append(" = ");
            // The single number is written without quotes.
            sql.append(CollectionUtils.getOnlyElement(ids));
        }
        else {
            if (negate) sql.append(" NOT");
            sql.append(" IN (");
            // Values are joined by commas with numeric checking; an empty collection gives IN ().
            appendValues(sql, ids, ",", true);
            sql.append(")");
        }
    }

    /**
     * With numeric true, a null or non-Number element logs the whole collection and returns early;
     * everything appended before that point stays in sql.
     */
    public static void appendValues(StringBuilder sql, Collection<? extends Object> col, String delimiter, boolean numeric) {
        boolean firstAppend = true;
        for (Object o : col) {
            if (!firstAppend) sql.append(delimiter);
            else firstAppend = false;
            if (numeric) {
                if (!(o instanceof Number)) {
                    if (o == null) {
                        Log.info("Dumping vector:");
                        CollectionUtils.logElements(col);
                        Log.debug("Trying to append a null object - see vector dump above");
                        return;
                    }
                    else {
                        CollectionUtils.logElements(col);
                        Log.debug("Non-numeric token " + o.toString() + " of type " + o.getClass().getName());
                        return;
                    }
                }
            }
            sql.append(o);
        }
    }

    // Number of keys above which building a numeric IN clause logs a warning.
    private static int maxInSize = 15000;

    public static int getMaxInSize() {
        return maxInSize;
    }

    /**
     * The field is static, so the new threshold applies to every caller.
     */
    public static void setMaxInSize(int i) {
        maxInSize = i;
    }

    /**
     * Keeps duplicates and order; null collections are skipped by the addAll override.
     */
    public static <T> DataList<T> union(Collection<? extends T> ...collections) {
        DataList<T> out = new DataList<T>();
        for (int i = 0; i < collections.length; i++) {
            out.addAll(collections[i]);
        }
        return out;
    }

    /**
     * c1 itself must not be null; null members are skipped by addAll.
     */
    public static <T> DataList<T> flattenCollections(Collection<Collection<T>> c1) {
        DataList<T> out = new DataList<T>();
        for (Collection<T> tCollection : c1) {
            out.addAll(tCollection);
        }
        return out;
    }

    /**
     * String.valueOf turns a null element into the text "null".
     */
    public DataList<String> toStrings() {
        DataList<String> out = new DataList<String>(size());
        for (int i = 0; i < size(); i++) {
            T t = get(i);
            out.add(String.valueOf(t));
        }
        return out;
    }

    /**
     * Presizes to list.size(); mapAll gives the same result without presizing.
     */
    public static <T, U> DataList<U> map(Collection<T> list, Transformer<T, U> transformer) {
        int size = list.size();
        DataList<U> out = new DataList<U>(size);
        for (T t : list) {
            out.add(transformer.transform(t));
        }
        return out;
    }

    public static <T, U> DataList<U> mapAll(Collection<T> list, Transformer<T, U> transformer) {
        DataList<U> out = new DataList<U>();
        for (T t : list) {
            out.add(transformer.transform(t));
        }
        return out;
    }

    /**
     * Copies steps and removes, from the end, those whose title fails StringUtils.contains for
     * name; the kept steps stay in input order.
     */
    public static DataList filterByName(Collection<? extends LabelSource> steps, String name) {
        DataList<LabelSource> out = new DataList<LabelSource>(steps);
        for (int i = out.size() - 1; i >= 0; i -= 1) {
            LabelSource step = out.get(i);
            String title = step.getTitle();
            if (StringUtils.contains(title, name)) continue;
            out.remove(i);
        }
        return out;
    }

    /**
     * Keeps the items whose transformed value equals o2 according to ObjectContractTests.areEqual,
     * in input order.
     */
    public static <T> DataList<T> filterEqual(Collection<T> t, Object o2, ValueTransformer transformer) {
        DataList<T> filtered = new DataList<T>();
        for (T t1 : t) {
            Object o1 = transformer.transform(t1);
            if (!ObjectContractTests.areEqual(o1, o2)) continue;
            filtered.add(t1);
        }
        return filtered;
    }

    /**
     * Keeps each value whose transformed value list.contains, preserving the order of values.
     */
    public static <T> DataList<T> filterIn(Collection<T> values, Collection<Object> list, Transformer transformer) {
        DataList<T> filtered = new DataList<T>();
        for (T value : values) {
            Object o1 = transformer.transform(value);
            if (!list.contains(o1)) continue;
            filtered.add(value);
        }
        return filtered;
    }

    /**
     * isInstance is false for null, so nulls are dropped, and it guards the cast to U.
     */
    public <U> DataList<U> filterType(Class<U> type) {
        DataList<U> out = new DataList<U>();
        for (int i = 0, size = size(); i < size; i++) {
            T t = get(i);
            if (type.isInstance(t)) {
                out.add((U) t);
            }
        }
        return out;
    }

    /**
     * Logs when there is more than one match and returns the first match, or null when none.
     */
    public <U> U getSingleOfType(Class<U> type) {
        DataList<U> result = filterType(type);
        if (result.size() > 1) {
            Log.debug("Got " + result.size() +  " objects of type " + type);
        }
        return result.first();
    }

    /**
     * A null list is not single.
     */
    public static <T> boolean isSingle(DataList<T> base) {
        if (base == null) return false;
        return base.size() == 1;
    }

    public boolean containsIgnoreCase(String value) {
        return indexOfIgnoreCase(value) > -1;
    }

    /**
     * A null value matches the first null element; a non-String element throws ClassCastException
     * at the cast.
     */
    public int indexOfIgnoreCase(String value) {
        for (int i = 0, s = size(); i < s; i++) {
            String s1 = (String) get(i);
            if (s1 == null && value == null) return i;
            if (s1 == null) continue;
            if (s1.equalsIgnoreCase(value)) return i;
        }
        return -1;
    }

    /**
     * Each element is parsed as a double and rebuilt from its decimal text, so "0.1" adds exactly
     * 0.1 rather than the binary value new BigDecimal(double) would carry.
     */
    public static BigDecimal sum(DataList<String> values) {
        BigDecimal total = new BigDecimal(0);
        for (int i = 0; i < values.size(); i++) {
            double daily = values.getParsedDouble(i);
            total = total.add(new BigDecimal(daily + ""));
        }
        return total;
    }

    /**
     * The method's own type parameter hides the list's T, so the result is cast unchecked to
     * whatever type the caller expects.
     */
    public <T> T firstNonNull() {
        for (int i = 0; i < size(); i++) {
            T t = (T) get(i);
            if (t == null) continue;
            return t;
        }
        return null;
    }

    /**
     * Compares by reference with ==, unlike contains, so an equal but distinct instance does not
     * count.
     */
    public boolean containsSame(T t) {
        for (int i = 0; i < size(); i++) {
            T j = get(i);
            if (t == j) return true;
        }
        return false;
    }

    /**
     * Raw form of filterType; nulls are never kept.
     */
    public DataList keepType(Class clazz) {
        DataList out = new DataList();
        for (int i = 0; i < size(); i++) {
            T t = get(i);
            if (clazz.isInstance(t)) {
                out.add(t);
            }
        }
        return out;
    }

    /**
     * Walks backwards so a removal does not skip the element that moves into the freed index.
     */
    public void removeType(Class clazz) {

        for (int i = size() - 1; i >= 0; i--) {
            T t = get(i);
            if (clazz.isInstance(t)) {
                remove(i);
            }
        }
    }

    /**
     * Adds the translated title, cast unchecked to T, and then input, only when input is
     * non-empty; the result tells whether anything was added.
     */
    public boolean addPrefixed(String title, DataList<? extends T> input) {
        if (!isNullOrEmpty(input)) {
            add((T) TranslationCalls.translate(title));
            addAll(input);
            return true;
        }
        return false;
    }

    /**
     * removeAtIndex clears the list and ensures room for list's size, so afterwards this holds
     * exactly the elements of list.
     */
    @Override
    public void addAllFrom(List<T> list) {
        removeAtIndex(list.size());
        addAll(list);
    }

    /**
     * Clears every element; size is only passed to ensureCapacity.
     */
    @Override
    public void removeAtIndex(int size) {
        clear();
        ensureCapacity(size);
    }

    /**
     * Keeps only the first element, so [a, b, c] becomes [a]; when first() is null, because the
     * list is empty or starts with null, nothing changes.
     */
    @Override
    public void clearAll() {
        T t = first();
        if (t == null) return;
        removeAtIndex(1);
        add(t);
    }

    /**
     * Keeps only the last element, so [a, b, c] becomes [c]; a null last element leaves the list
     * unchanged.
     */
    @Override
    public void compact() {
        T t = last();
        if (t == null) return;
        removeAtIndex(1);
        add(t);
    }

    /**
     * Uses the first element equal to t and returns the one after it, or null when t is absent or
     * last.
     */
    public T getNext(T t) {
        int index = indexOf(t);
        if (index == -1) return null;
        return getOrNull(index + 1);
    }

    /**
     * Returns the stored element equal to t, which can be a different instance from t.
     */
    public T getCurrent(T t) {
        int index = indexOf(t);
        if (index == -1) return null;
        return getOrNull(index);
    }

    public DataList newEmpty() {
        return new DataList();
    }

    /**
     * A shallow copy: the elements themselves are shared with this list.
     */
    public DataList duplicate() {
        return new DataList(this);
    }

    /**
     * Delegates to CollectionWrapper.toList.
     */
    public static <T> DataList<T> unique(Collection<T> list) {
        return new CollectionWrapper<T>(list).toList();
    }

    /**
     * Pads with nulls up to index, then sets, so setPadded(3, x) on [a] gives [a, null, null, x]
     * and returns null, the value that was there.
     */
    public T setPadded(int index, T value) {
        while (size() <= index) add(null);
        return set(index, value);
    }

    /**
     * Copies subList(a, b), with a inclusive and b exclusive, so later changes to the copy do not
     * affect this list.
     */
    public DataList<T> subListCopy(int a, int b) {
        return new DataList<>(subList(a, b));
    }

    /**
     * Turns rows into columns, so result[j][i] is element j of row i. Rows shorter than the
     * longest, and null rows, are padded with null, so [[1, 2], [3]] becomes [[1, 3], [2, null]].
     */
    public static <U> DataList<DataList<U>> transpose(DataList<DataList<U>> list) {
        int maxLength = 0;
        for (int i = 0; i < list.size(); i += 1) {
            maxLength = Math.max(maxLength, sizeSafe(list.get(i)));
        }
        DataList<DataList<U>> result = new DataList<>();
        for (int i = 0; i < maxLength; i += 1) {
            result.add(new DataList<>());
        }
        for (int i = 0; i < list.size(); i += 1) {
            DataList<U> row = list.get(i);
            for (int j = 0; j < maxLength; j += 1) {
                DataList<U> outputRow = result.get(j);
                U value = null;
                if (sizeSafe(row) > j) value = row.get(j);
                outputRow.add(value);
            }
        }
        return result;
    }

    public void addByte(byte value) {
        add((T) Byte.valueOf(value));
    }

    public void addBoolean(boolean value) {
        add((T) Boolean.valueOf(value));
    }

    /**
     * Same matching as indexOfIgnoreCase, answered as a boolean.
     */
    public boolean hasIgnoreCase(String value) {
        for (int i = 0, s = size(); i < s; i++) {
            String s1 = (String) get(i);
            if (s1 == null && value == null) return true;
            if (s1 == null) continue;
            if (s1.equalsIgnoreCase(value)) return true;
        }
        return false;
    }

    /**
     * Removes blank strings in place from any List, walking backwards so removals do not skip
     * elements.
     */
    public static void removeBlanks(List<String> list) {
        for (int i = list.size() - 1; i >= 0; i -= 1) {
            String s = list.get(i);
            if (!StringUtils.isBlank(s)) continue;
            list.remove(i);
        }
    }

    /**
     * Unlike filterType, calls getClass on each element, so a null element throws
     * NullPointerException; a null collection gives an empty result through sizeSafe.
     */
    public static <T, U extends T> DataList<U> filterAssignable(DataList<T> collection, Class<U> type) {
        DataList<U> list = new DataList<U>();
        for (int i = 0; i < sizeSafe(collection); i += 1) {
            T t = collection.get(i);
            Class<?> clazz = t.getClass();
            if (!type.isAssignableFrom(clazz)) continue;
            list.add((U) t);
        }
        return list;
    }

    /**
     * Two null-or-empty lists count as equal. Otherwise sizes must match and each pair must pass
     * StringUtils.equalsIgnoreCase, so [A, b] matches [a, B].
     */
    public static boolean sameStrings(DataList<String> list1, DataList<String> list2) {
        if (isNullOrEmpty(list1) && isNullOrEmpty(list2)) return true;
        if (isNullOrEmpty(list1) || isNullOrEmpty(list2)) return false;
        int size = list1.size();
        if (size != list2.size()) return false;
        for (int i = 0; i < size; i += 1) {
            String s1 = list1.get(i);
            String s2 = list2.get(i);
            boolean equal = StringUtils.equalsIgnoreCase(s1, s2);
            if (!equal) return false;
        }
        return true;
    }

    /**
     * Only the index falls back to defaultValue; an in-range element is parsed, so any text other
     * than true gives false.
     */
    public boolean getBooleanOrDefault(int index, boolean defaultValue) {
        if (index >= size()) return defaultValue;
        if (index < 0) return defaultValue;
        return getParsedBoolean(index);
    }

    /**
     * Only the index falls back to defaultValue; unparsable text throws NumberFormatException.
     */
    public long getLongOrDefault(int index, long defaultValue) {
        if (index >= size()) return defaultValue;
        if (index < 0) return defaultValue;
        return getParsedLong(index);
    }

    public static DataList<String> split(String input, String separator) {
        return StringUtils.split(input, separator);
    }

    /**
     * Each element must be a Long; getLong unboxes it before StringUtils.toText formats it.
     */
    public static DataList<String> formatLongs(DataList<Long> list) {
        DataList<String> result = new DataList<String>();
        for (int i = 0, size = list.size(); i < size; i += 1) {
            long value = list.getLong(i);
            result.add(StringUtils.toText(value));
        }
        return result;
    }

    /**
     * Walks backwards so removals do not shift unvisited elements; elements not found by
     * collection.contains are removed.
     */
    public void retainOnly(Collection<?> collection) {
        for (int i = size() - 1; i >= 0; i -= 1) {
            Object o = get(i);
            if (collection.contains(o)) continue;
            remove(i);
        }
    }

    // Other names callers use for the members above.
    public static final FieldComparator<DataList<?>, Integer> sizeKey = BY_SIZE;
    public T getFirst() { return first(); }
    public T firstOrNull() { return first(); }
    public T getFirstOrNull() { return first(); }
    public T getFirstItem() { return first(); }
    public T getFirstElement() { return first(); }
    public T firstItem() { return first(); }
    public T firstValue() { return first(); }
    public T getFirstMatch() { return first(); }
    public T getLast() { return last(); }
    /**
     * Without arguments head and tail return single elements, unlike head(int) and tail(int),
     * which return lists.
     */
    public T head() { return first(); }
    public T tail() { return last(); }
    public T getLastItem() { return last(); }
    public T lastItem() { return last(); }
    public T getOnlyElement() { return getSingle(); }
    public T getSingleElement() { return getSingle(); }
    public T getOnly() { return getSingle(); }
    /**
     * Through pollFirst and pollLast, both return null on an empty list.
     */
    public T removeFirst() { return pollFirst(); }
    public T removeLast() { return pollLast(); }
    public T maxBy(Comparator comparator) { return max(comparator); }
    public T findMax(Comparator comparator) { return max(comparator); }
    public int parseInt(int i) { return getParsedInt(i); }
    public DataList<T> slice(int a, int b) { return subListCopy(a, b); }
    public void append(T t) { add(t); }
    public void addLine(T t) { add(t); }
    public void addIfPresent(String s) { addIfNotBlank(s); }
    public void addIfNotEmpty(String s) { addIfNotBlank(s); }
    public void addTranslated(String s) { addConverted(s); }

    /**
     * Same effect as appendAll, iterating through the list's iterator.
     */
    public void addOrReplaceAll(DataList<T> list) {
        for (T t : list) {
            addOrReplace(t);
        }
    }

    /**
     * Removes the first n elements (all of them when n exceeds the size) and returns them in order.
     */
    public DataList<T> takeFirst(int n) {
        DataList<T> out = head(n);
        // head has already clamped n, so removeRange never exceeds the size; a larger n simply
        // empties the list.
        removeRange(0, out.size());
        return out;
    }

    /**
     * The element after the first one equal to t, or null when t is absent or last.
     */
    public T nextAfter(T t) {
        return getNext(t);
    }

    /**
     * A raw list of the map's keys in keySet iteration order.
     */
    public static DataList fromKeys(Map map) {
        return new DataList(map.keySet());
    }

    public static DataList<String> ofText(String text) {
        return singleton(text);
    }

    /**
     * True for a null or empty list, or one whose elements are all null or blank text.
     */
    public static boolean isBlank(DataList list) {
        if (isNullOrEmpty(list)) return true;
        for (Object o : list) {
            // Any element with non-blank text ends the check with false.
            if (o != null && !StringUtils.isBlank(o.toString())) return false;
        }
        return true;
    }

    /**
     * Same result as filter and filterEqual.
     */
    public static <T> DataList<T> filterByValue(Collection<T> t, Object value, ValueTransformer transformer) {
        return filterEqual(t, value, transformer);
    }

    /**
     * The items whose transformed value equals value (by StringUtils.areEqual), in their order.
     */
    public static <T> DataList<T> filter(Collection<T> items, Object value, ValueTransformer transformer) {
        return filterEqual(items, value, transformer);
    }

    /**
     * The items of all the collections in order, duplicates kept; null collections are skipped.
     */
    public static DataList concat(Collection... collections) {
        return union(collections);
    }

    public <U> DataList<U> ofType(Class<U> type) {
        return filterType(type);
    }

    /**
     * Adds item unless an equal one is already held.
     */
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
            // Uses >=, so a later equal element replaces an earlier one, unlike max, which keeps
            // the earliest.
            if (comparator.compare(get(i), last) >= 0) last = get(i);
        }
        return last;
    }

    /** Keeps the item in the list: same as addOrReplace. */
    public void save(T item) {
        addOrReplace(item);
    }
}
