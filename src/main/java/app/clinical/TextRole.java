package app.clinical;

/**
 * Represents the purpose of a row of text.
 */
public enum TextRole
{
    /**
     * A role sets text size only; TextStyle pairs each role with a colour.
     */
    CAPTION,

    BODY,

    TITLE,

    HEADING
}
