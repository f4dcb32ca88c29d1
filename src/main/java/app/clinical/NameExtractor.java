package app.clinical;

/**
 * Transformer that picks out items' codes.
 */
class NameExtractor extends Transformer
{
   /**
    * Needed for inner Class creation.
    * <p>
    * @param owner Parent instance.
    */
   NameExtractor(ScheduledObsRows owner)
   {
      // The owner is stored but not read by either method shown here.
      super();
      this.owner = owner;
   }

   /**
    * Extracts the name.
    * <p>
    * @param item source object.
    *
    * @return Item name.
    */
   public String extractName(ScoringGroupItemScore item)
   {
      return item.getCode();
   }

   /**
    * Implements Transformer.transform() to call extractName().
    */
   @Override
   public Object transform(Object param)
   {
      // Input that is not a ScoringGroupItemScore throws ClassCastException.
      return extractName((ScoringGroupItemScore)param);
   }

   final ScheduledObsRows owner;
}
