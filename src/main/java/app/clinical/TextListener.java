/*
 * Callback interface whose single method receives a text string.
 */
package app.clinical;

public interface TextListener {
   void onText(String text);
}
