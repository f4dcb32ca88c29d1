/*
 * A Transformer that returns a LabelSource's getQuaternaryText; LabelSource.KEY_LAST holds an
 * instance.
 */
package app.clinical;

final class SubtitleExtractor extends Transformer {
   public String extractSubtitle(LabelSource l) {
      return l.getQuaternaryText();
   }

   @Override
   public Object transform(Object item) {
      return extractSubtitle((LabelSource)item);
   }
}
