/*
 * Contract for timestamp values. EPOCH is parsed once, when the interface is initialized.
 */
package app.clinical;

public interface Timestamped
{
   long EPOCH = FuzzyDate.parse("01/01/1972").toMillis();

   long getEpochMillis();
   boolean isUnset();
   boolean isSet();
}
