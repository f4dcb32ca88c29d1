/*
 * Where a child sits across its box's axis: start, centre or end.
 */
package app.clinical;

public enum Alignment {
    START,
    CENTRED,
    END
}
