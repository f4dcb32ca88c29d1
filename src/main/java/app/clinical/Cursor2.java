package app.clinical;

/**
 * A date value as some callers name it; every FuzzyDate is one.
 */
public interface Cursor2 extends BaseDate
{
}
