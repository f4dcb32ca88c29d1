package app.clinical;

/**
 * A date as some callers name it; every FuzzyDate is one.
 */
public interface DateLike extends BaseDate
{
}
