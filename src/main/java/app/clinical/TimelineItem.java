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
    
    ReadCode getReadCode();
    
    float getSortValue();

    String getTypeName();
    
    CodedItem getCodedItem();
    
    FuzzyDate getDtEvent();
    
    String getNotes();
    
    String getStatusText();

    String getValueText();
}
