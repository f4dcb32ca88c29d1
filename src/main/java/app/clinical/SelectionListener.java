/*
 * Callback interface whose single method receives a DataConnect when something is selected.
 */
package app.clinical;

public interface SelectionListener {
   void onSelect (DataConnect dc);
}
