/*
 * Callback a widget calls when its recorded answer changes.
 */
package app.clinical;

public interface AnswerListener
{
    void onAnswerChanged();
}
