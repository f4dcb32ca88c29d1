package app.clinical;

/** An interface indicating that an object can load a DataList.  This is
 * used by list components to indicate that they can accept a DataList.
*/
public interface ItemsLoader extends Toggleable
{
    /** Sets the items in this list. */
    public void load(DataList items);
        
    /** Clears the list */
    public void reset();    
}
