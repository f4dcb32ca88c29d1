/*
 * A data connect whose shown value can also be set as text.
 */
package app.clinical;

public interface TextDataConnect extends DataConnect {
    void setText(CharSequence text);
}
