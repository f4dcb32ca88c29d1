package app.clinical;

/**
 * What a link to a {@link LinkTarget} is being made from; passed through to the target unchanged.
 */
public interface LinkContext
{
}
