/*
 * Defines anything that exposes a list of items together with a name.
 */
package app.clinical;

public interface ItemHolder
{
	public DataList getItems();
	public String getName();
}
