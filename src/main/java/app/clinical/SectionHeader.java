/*
 * Holds the text of a header row, such as an empty section's description.
 */
package app.clinical;

public class SectionHeader {

    private String text = null;

    public SectionHeader(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
