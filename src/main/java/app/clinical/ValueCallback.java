package app.clinical;

/** Callback that receives a list and a value.
 */
public interface ValueCallback
{
    /**
     * Implementations receive the list and the value together in one call.
     */
    public abstract void accept(DataList list, Object field);
}
