/*
 * Transformer that casts each input to FuzzyDate, builds a result with FuzzyDate.from, and resets
 * that result's time to the same hour with every later field zero.
 */
package app.clinical;

// Removes time aside from the hour
final class DateTruncator extends Transformer
{
   public FuzzyDate truncate( FuzzyDate value )
   {
      FuzzyDate result = FuzzyDate.from(value);
      result.setTime(result.getHour(), 0, 0, 0);
      return result;
   }

   @Override
   public Object transform( Object obj )
   {
      return truncate( (FuzzyDate) obj );
   }
}
