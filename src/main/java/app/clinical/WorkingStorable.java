package app.clinical;

/**
 * A record instance that a reference table import works with: it makes and stores the rows and
 * says whether its rows are kept in the local cache.
 */
public interface WorkingStorable extends Entity
{
	public boolean isCacheable();
}
