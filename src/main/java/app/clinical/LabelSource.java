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

   /**
    * The item's identifier. getIdentifier and getItemIdentifier are the same value, so an
    * implementor overrides at least one of them.
    */
   default String getItemIdentifier() {
      return getIdentifier();
   }

   /** Same as getItemIdentifier. */
   default String getIdentifier() {
      return getItemIdentifier();
   }

   /** Sort name */
   String getSortKey();

   String getQuaternaryText();
}
