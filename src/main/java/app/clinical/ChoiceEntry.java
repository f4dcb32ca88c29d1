package app.clinical;

import java.util.Collection;

/**
 * Extends the Pair to allow us to treat these pairs for their values, for combo boxes.
 */
public class ChoiceEntry extends Pair implements Describable {

    /**
     * This extractor uses the second value, not the key, so sorting goes by the displayed value.
     */
    public static final KeyExtractor KEY_COMPARATOR = new PairKeyExtractor();

    /**
     * An optional tag kept apart from the key.
     */
    private String myBlank = null;

    /**
     * Constructs a choice pair with the two primary items listed.
     */
    public ChoiceEntry(Object key, Object value) {
        super(key, value);
    }

    /**
     * Constructs a choice pair with the two primary items and a tag separate from the key.
     */
    public ChoiceEntry(Object key, Object value, String blank) {
        super(key, value);
        this.myBlank = blank;
    }

    /**
     * Constructs a choice pair with the two primary items and a tag separate from the key.
     */
    public ChoiceEntry(Object key, Object value, int blank) {
        super(key, value);
        // Stored as decimal text, so getIntValue can parse it back.
        this.myBlank = "" + blank;
    }


    /**
     * @return The first pair whose key, regardless of type, matches the specified key using the StringUtils
     * matching algorithm, or null.
     */
    public static ChoiceEntry findByKey(Object findMe, DataList target) {
        for (int i = 0; i < target.size(); i++) {
            // Every element must be a ChoiceEntry, or the cast throws.
            ChoiceEntry pair = (ChoiceEntry) target.get(i);
            Object key = pair.getKey();
            if (StringUtils.matches(key, findMe)) {
                return pair;
            }
        }
        return null;
    }

    public static DataList wrapList(DataList items) {

        DataList results = new DataList(items.size());
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            // The same object serves as both key and value.
            results.add(new ChoiceEntry(item, item));
        }

        return results;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        // The value must be non-null.
        return getValue().toString();
    }

    public Object getKey() {
        return getFirstValue();
    }

    public void setKey(Object choices) {
        setFirst(choices);
    }

    public Object getValue() {
        return getSecondValue();
    }

    public void setValue(Object value) {
        setSecond(value);
    }

    /**
     * The value a pick of this choice stands for: its key (the value is the label shown).
     */
    public Object getSelectedValue() {
        return getKey();
    }

    /** The key as a short; the key must be a Short. */
    public short getShortValue() {
        return getFirstShort();
    }

    /** Same as getShortValue. */
    public short shortKey() {
        return getFirstShort();
    }

    /** Same as getKey. */
    public Object getKeyValue() {
        return getKey();
    }

    /** The item this choice stands for: its key. */
    public Object getItem() {
        return getKey();
    }

    /** The label shown for this choice: its value. */
    public Object getLabel() {
        return getValue();
    }

    /** Same as fromListNoSuffix, for a plain DataList. */
    public static DataList fromList(DataList data) {
        return fromValues(data, "");
    }

    /** Same as fromListWithSuffix: ifEmpty is the text shown for an item whose text is empty. */
    public static DataList fromValues(DataList data, String ifEmpty) {
        DataList items = new DataList();
        if (data != null) {
            items.addAll(data);
        }
        return fromListWithSuffix(items, ifEmpty);
    }

    /**
     * Iterates through the ChoiceEntry pairs to return the value of the first ChoiceEntry whose key equals the
     * specified key, using the .equals method. Two null keys also match.
     */
    public static String lookupValue(Object key, DataList choices) {
        int size = choices.size();
        for (int i = 0; i < size; i++) {
            ChoiceEntry pair = (ChoiceEntry) choices.get(i);
            Object value = pair.getKey();
            // Allow a match on two nulls.
            if ((value == null) && (key == null)) {
                // The returned text comes from the value's toString, so the value must be
                // non-null.
                return pair.getValue().toString();
            }
            if (value != null) {
                if (value.equals(key)) {
                    return pair.getValue().toString();
                }
            }
        }
        return null;
    }

    /**
     * @param items A possibly null or empty list of strings.
     * @return A list of ChoicePairs derived from the strings, where their choice key and value pairs are the same.
     */
    public static DataList fromStrings(DataList items) {

        DataList entries = new DataList();
        if (DataList.isNullOrEmpty(items)) {
            return entries;
        }

        for (int i = 0; i < items.size(); i++) {
            // Every item must be a String, or the cast throws.
            String item = (String) items.get(i);
            entries.add(new ChoiceEntry(item, item));
        }

        return entries;
    }

    /**
     * @return Whether a choice with a value equal to the target exists within the set of choices.
     */
    public static boolean hasEntry(DataList choices, Object target) {
        ChoiceEntry entry2 = findEntry(choices, target);
        return entry2 != null;
    }

    /**
     * @return A choice entry with the specified value or null if the list of choices is either null or empty, the
     * value is null, or the value cannot be found.
     * @see #hasEntry(DataList, Object)
     */
    public static ChoiceEntry findEntry(DataList choices, Object value) {
        boolean noChoices = DataList.isNullOrEmpty(choices);
        if (noChoices) {
            return null;
        }
        boolean noTarget = value == null;
        if (noTarget) {
            return null;
        }

        for (int i = 0; i < choices.size(); i++) {
            ChoiceEntry entry2 = (ChoiceEntry) choices.get(i);
            // This matches on values, not keys. Entries scanned before a match must have non-null
            // values.
            Object entryValue = entry2.getValue();
            if (entryValue.equals(value)) {
                return entry2;
            }
        }

        return null;
    }

    /**
     * Whether some choice has a key equal to the given value. False if the choices are null or empty or the value is
     * null.
     */
    public static boolean hasMatchingKey(DataList choices, Object value) {
        boolean noChoices = DataList.isNullOrEmpty(choices);
        if (noChoices) {
            return false;
        }
        boolean noTarget = value == null;
        // Returns false for a null value even though lookupValue can match null keys.
        if (noTarget) {
            return false;
        }

        Object foundValue = ChoiceEntry.lookupValue(value, choices);
        return foundValue != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getTitle() {
        Object value = getSecondValue();
        // String.valueOf turns a null value into the text "null".
        return String.valueOf(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getItemIdentifier() {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSortKey() {
        Object value = getSecondValue();
        // Same text as getTitle, so entries sort by what they display.
        return String.valueOf(value);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getQuaternaryText() {
        return myBlank;
    }

    public int getIntValue() {
        boolean nullString = myBlank == null;
        if (nullString) {
            return 0;
        }
        // Throws NumberFormatException if the tag is not a whole number.
        return Integer.parseInt(myBlank);
    }

    public static ChoiceEntry create(Object value, String messageKey) {
        // The displayed value is the message text looked up by key, not the key itself.
        String toString = Messages.get(messageKey);
        return new ChoiceEntry(value, toString);
    }

    public static ChoiceEntry createFormatted(Object value, String messageKey, String formatter) {
        String toString = Messages.format(messageKey, formatter);
        return new ChoiceEntry(value, toString);
    }

    public static DataList fromListNoSuffix(DataList data) {
        // With an empty default, empty mapped text stays empty.
        return fromListWithSuffix(data, "");
    }

    public static DataList fromListWithSuffix(DataList data, String suffix) {
        DataList target = new DataList();
        fillFromListWithDefault(target, data, Describable.KEY_FIRST, suffix);
        return target;
    }

    public static void fillFromList(DataList target, DataList data, AbstractMapper mapper) {
        fillFromListWithDefault(target, data, mapper, "");
    }

    public static void fillFromListWithDefault(DataList target, DataList data, AbstractMapper mapper, String ifEmpty) {

        // The count comes from DataList.sizeOf.
        int size = DataList.sizeOf((Collection) data);
        for (int i = 0; i < size; i++) {
            Object value = data.get(i);
            // The mapper must return a String, or the cast throws.
            String toString = (String) mapper.map(value);
            // Replaces only empty mapped text, and only when ifEmpty is itself non-empty.
            if (StringUtils.isEmpty(toString) && !StringUtils.isEmpty(ifEmpty)) {
                toString = ifEmpty;
            }
            target.add(new ChoiceEntry(value, toString));
        }

    }

}
