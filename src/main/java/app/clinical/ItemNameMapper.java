/*
 * Turns each Annotation into its title, the key CrosstabLayout.buildNameMap groups annotations by.
 */
package app.clinical;

final class ItemNameMapper extends Transformer
{
   public String nameOf(Annotation i)
   {
      return i.getTitle();
   }
   
   @Override
   public Object transform(Object o)
   {
      return nameOf((Annotation)o);
   }
}
