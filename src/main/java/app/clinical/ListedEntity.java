/*
 * Declares the unique id, name and location name that a scored, listed entry exposes.
 */
package app.clinical;

public interface ListedEntity extends ScoredEntry
{
	public String getUniqueId();
	
	public String getName();

	public String getLocationName();
}
