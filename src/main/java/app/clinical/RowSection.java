package app.clinical;

/**
 * Indicates the section of the table that the corresponding row belongs to.
 */
public enum RowSection
{
    /** Table header */
    HEADER,
    /** Table footer */
    FOOTER,
    /** Data row */
    BODY
}
