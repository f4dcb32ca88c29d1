/*
 * Widget that collects appended text under a heading that can be set.
 */
package app.clinical;

public interface TextOutput extends Widget2 {
    void appendText(CharSequence text);

    void setHeading(String heading);
}
