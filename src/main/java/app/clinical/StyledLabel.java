package app.clinical;

/**
 * Label whose text has a style, as the factory's styled labels (TextView) are.
 */
public interface StyledLabel extends Toggleable {
    void setText(CharSequence value);

    void setStyle(TextStyle value);

    void setMaxLines(int value);
}
