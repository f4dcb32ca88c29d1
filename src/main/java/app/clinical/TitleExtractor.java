/*
 * A Transformer that returns a LabelSource's getTitle; LabelSource.KEY_FIRST holds an instance.
 */
package app.clinical;

final class TitleExtractor extends Transformer {
   public String extractTitle(LabelSource l) {
      return l.getTitle();
   }

   @Override
   public Object transform(Object item) {
      return extractTitle((LabelSource)item);
   }
}
