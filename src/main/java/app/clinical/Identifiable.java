/*
 * Gives an object a key-table identifier and a due time.
 */
package app.clinical;

public interface Identifiable {

	public String getKeyTableUniqueId();
	
	public long getDueTime();

}
