package app.clinical;

/**
 * Read-only block of text under a heading.
 */
public interface TextOutputView extends Toggleable {
    void appendText(String text);

    void setHeading(String heading);
}
