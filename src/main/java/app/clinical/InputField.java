/*
 * Declares a text input that can be validated, reset, set and matched.
 */
package app.clinical;

public interface InputField {

    boolean isValid();

    void reset();

    void setText(String text);

    boolean matches(String label, String text, String value);
}
