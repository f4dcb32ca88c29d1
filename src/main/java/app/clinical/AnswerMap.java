/*
 * Ordered list of ChoiceEntry value and label pairs for choice controls, looked up by value.
 * Labels can be given directly, translated through Messages, or taken from a Describable's title.
 * The static factories build maps from plain lists, and some variants add a leading blank entry.
 */
package app.clinical;

public class AnswerMap extends DataList {
    public AnswerMap() {
    }

    public AnswerMap(DataList list) {
        super(list);
    }

    public void insertLabelled(int index, Object value, String label) {
        add(index, new ChoiceEntry(value, label));
    }

    public void addLabelled(Object value, String label) {
        // Appends by inserting at the current size, so every add path goes through insertLabelled.
        insertLabelled(size(), value, label);
    }

    public void addLabelledFormatted(Object value, String label) {
        addLabelled(value, Messages.translateText(label));
    }

    public void addLabelledNumber(long value, String label) {
        // The long is boxed to Long here, and labelOfNumber looks up with the same boxing.
        addLabelled(value, label);
    }

    public void addLabelledNumberFormatted(long value, String label) {
        addLabelledNumber(value, Messages.translateText(label));
    }

    public void addLabelledItem(Describable item) {
        addLabelled(item, item.getTitle());
    }

    public void insertLabelledItem(int index, Describable item) {
        insertLabelled(index, item, item.getTitle());
    }

    public String labelOf(Object value) {
        return (String) Pair.findSecond(this, value);
    }

    public String labelOfNumber(long value) {
        return labelOf(value);
    }

    public ChoiceEntry entryOf(Object value) {
        return ChoiceEntry.findByKey(value, this);
    }

    public static AnswerMap fromValues(DataList values) {
        return new AnswerMap(ChoiceEntry.fromListNoSuffix(values));
    }

    public static AnswerMap fromValuesWithFormat(DataList values, AbstractMapper mapper) {
        AnswerMap answerMap = new AnswerMap();
        ChoiceEntry.fillFromList(answerMap, values, mapper);
        return answerMap;
    }

    /**
     * The blank entry has a null value and an empty label, and it always comes first, ahead of the
     * converted values.
     */
    public static AnswerMap fromValuesWithBlank(DataList values) {
        AnswerMap answerMap = new AnswerMap();
        answerMap.add(new ChoiceEntry(null, ""));
        answerMap.addAll(fromValues(values));
        return answerMap;
    }

    /**
     * Holds a single entry built from one empty string.
     */
    public static AnswerMap empty() {
        return fromRawValues(DataList.singleton(""));
    }

    public static AnswerMap fromRawValues(DataList values) {
        return new AnswerMap(ChoiceEntry.fromStrings(values));
    }

    public boolean containsValue(Object value) {
        return entryOf(value) != null;
    }

    /**
     * Like fromValuesWithBlank, but it takes entries that are already built instead of converting
     * values.
     */
    public static AnswerMap withBlankFirst(DataList entries) {
        AnswerMap answerMap = new AnswerMap(entries);
        AnswerMap blankFirst = new AnswerMap();
        blankFirst.add(new ChoiceEntry(null, ""));
        blankFirst.addAll(answerMap);
        return blankFirst;
    }

    public static AnswerMap withBlankFirstRaw(DataList entries) {
        return withBlankFirst(ChoiceEntry.fromStrings(entries));
    }

    /**
     * Differs from withBlankFirst only in the leading entry's value, which is an empty string
     * instead of null.
     */
    public static AnswerMap withEmptyFirst(DataList entries) {
        AnswerMap answerMap = new AnswerMap(entries);
        AnswerMap emptyFirst = new AnswerMap();
        emptyFirst.add(new ChoiceEntry("", ""));
        emptyFirst.addAll(answerMap);
        return emptyFirst;
    }

    /**
     * Orders entries by their lowercased label, so case does not affect where an entry lands.
     */
    public void sortByLabel() {
        sortBy(new LowerCaseLabelComparator(this));
    }
}
