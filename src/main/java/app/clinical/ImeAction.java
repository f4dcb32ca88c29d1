package app.clinical;

/**
 * The configuration of the main input input action control.
 */
public enum ImeAction
{
    /**
     * Search prompt. 
     */
    SEARCH,
    
    /**
     * Go prompt. 
     */
    GO,
    
    /**
     * Done prompt. 
     */
    DONE,
    
    /**
     * Send prompt. 
     */
    SEND;
}
