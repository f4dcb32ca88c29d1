package app.clinical;

/**
 * Items shown on a timeline. ORDER and KEY both go by getDtEvent, so they agree on each item's
 * date.
 */
public interface TimelineItem
{
    /** Order items by the date they relate to */
    FieldComparator ORDER = new TimelineItemDateOrder();

    /** Transform items to their dates */
    Transformer KEY = new TimelineItemDateKey();

    String getDescription();
    
    ReadCode getReadCodeObject();
    
    float getSortValue();

    String getTypeName();
    
    CodedItem getValidator();
    
    FuzzyDate getDtEvent();
    
    String getNoteText();
    
    String getStatusText();

    String getValueText();

    /** The code of the item's coded item; centiles are cached by it. */
    default String getCodedTerm()
    {
        return getValidator().getCode();
    }

    /** The reference URL about the item, or null when it has none. */
    default String getRefUrl()
    {
        return null;
    }

    /** The units of the item's value, or "" when it has none. */
    default String getUnits()
    {
        return "";
    }
}
