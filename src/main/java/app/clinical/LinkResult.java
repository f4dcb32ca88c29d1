package app.clinical;

/**
 * What a {@link LinkTarget} gives back for a link made from a {@link LinkContext}, handed back to it in applyLink.
 */
public interface LinkResult
{
}
