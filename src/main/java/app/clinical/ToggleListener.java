/*
 * Callback interface whose single method receives a selected flag and an int index.
 */
package app.clinical;

public interface ToggleListener {
   void onToggle(boolean selected, int index);
}
