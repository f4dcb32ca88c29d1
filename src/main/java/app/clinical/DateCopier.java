/*
 * Transformer that casts each input to FuzzyDate and returns FuzzyDate.copy of it.
 */
package app.clinical;

final class DateCopier extends Transformer
{
   public FuzzyDate copy( FuzzyDate value )
   {
      return FuzzyDate.copy(value);
   }

   @Override
   public Object transform( Object obj )
   {
      return copy( (FuzzyDate) obj );
   }
}
