package app.clinical;

public interface LabelSource {

   /**
    * Orders items by getSortKey().
    */
   static final FieldComparator ORDER_COMPARATOR = new LabelComparator();

   static final Transformer KEY_FIRST = new TitleExtractor();

   /**
    * Yields getQuaternaryText(); KEY_FIRST yields getTitle().
    */
   static final Transformer KEY_LAST = new SubtitleExtractor();

   String getTitle();

   String getIdentifier2();

   /** Sort name */
   String getSortKey();

   String getQuaternaryText();
}
