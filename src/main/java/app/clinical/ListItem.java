/*
 * Stores an id, description, note and fuzzy date, and converts them to and from an "Item" XmlTag.
 * toRecord writes the tag, and loadRecord or newItemFrom reads it back into the same four fields.
 * parseItem reads the same tag but leaves the id at its default. BY_DATE sorts items so the latest
 * date comes first.
 */
package app.clinical;

import java.util.Comparator;

/**
 * A list item with an id, description, note and date.
 *
 */
public final class ListItem implements Persistable {
    /**
     * The value -1 marks an item with no id yet. The no-argument constructor and parseItem both
     * leave it at this value.
     */
    private long itemId = -1;
    private String description = null;
    private String note = null;
    private FuzzyDate date = null;

    public ListItem() {

    }

    public ListItem(long id, String description, String note, FuzzyDate date) {
        this.itemId = id;
        this.description = description;
        this.note = note;
        this.date = date;
    }

    /**
     * Writes the id twice, once as a long child element and once as an attribute. The description
     * attribute is written only when it is not blank and the date only when it is not null. The
     * note becomes the tag's text.
     */
    public XmlTag toRecord() {
        XmlTag ret = new XmlTag("Item");

        ret.setLongChild("id", this.itemId);
        // This attribute, not the child element above, is the one loadRecord reads back.
        ret.setAttributeIfNotBlank("id", StringUtils.fromLong(this.itemId));
        ret.setAttributeIfNotBlank("description", this.description);
        ret.setDateTimeIfNotNull("date", this.date);
        ret.setText(this.note);

        return ret;
    }

    public String getIdText() {
        return StringUtils.fromLong(this.itemId);
    }


    /**
     * Overwrites all four fields from the tag. The id comes from the "id" attribute through
     * StringUtils.toLong, so the "id" child element written by toRecord is ignored here.
     */
    public void loadRecord(XmlTag tag) {
        this.itemId = StringUtils.toLong(tag.getAttributeOrEmpty("id"));
        this.description = tag.getAttributeOrEmpty("description");
        this.date = tag.getDateTimeRaw("date");
        this.note = tag.getText();
    }

    /**
     * Unlike newItemFrom, this does not read the id, so the returned item keeps itemId -1 whatever
     * the tag holds.
     */
    public static ListItem parseItem(XmlTag itemTag) {

        String description = itemTag.getAttributeOrEmpty("description");
        FuzzyDate date = itemTag.getDateTimeRaw("date");
        String note = itemTag.getText();

        ListItem newItem = new ListItem();
        newItem.setDescription(description);
        newItem.setDate(date);
        newItem.setNote(note);

        return newItem;
    }

    /**
     * Equivalent to a new ListItem followed by loadRecord, so the id is read from the tag.
     */
    public static ListItem newItemFrom(XmlTag tag) {
        ListItem ret = new ListItem();
        ret.loadRecord(tag);
        return ret;
    }

    public long getId() {
        return itemId;
    }

    public void setId(long id) {
        this.itemId = id;
    }

    public FuzzyDate getDate() {
        return date;
    }

    public void setDate(FuzzyDate date) {
        this.date = date;
    }

    public String getNote() {
        return this.note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    /**
     * This is a raw Comparator that casts both arguments to ListItem, so sorting a list of any
     * other type throws ClassCastException.
     */
    public static final Comparator BY_DATE = new ListItemDateComparator();




}
