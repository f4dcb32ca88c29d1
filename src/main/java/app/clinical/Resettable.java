/*
 * Contract for objects that can be cleared and asked whether they are empty.
 */
package app.clinical;

public interface Resettable {
   void clear();
   boolean isEmpty ();
}
