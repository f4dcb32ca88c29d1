package app.clinical;

/**
 * Represents a clickable item of text with a definite action to perform if clicked.
 */
public abstract class ActionItem3
implements Callback
{
    /**
     * Items start enabled, with an empty label and no action until setAction is called.
     */
    private boolean enabled = true;
    
    
    public boolean isEnabled()
    {
        return this.enabled;
    }//isEnabled
    
    
    public void setEnabled(final boolean x)
    {
        this.enabled = x;
    }//setEnabled()


    private String label = "";
    
    
    public String getLabel()
    {
        return this.label;
    }//getLabel()
    
    
    public void setLabel(final String x)
    {
        this.label = x;
    }//setLabel()


    /**
     * Null until setAction is called, so callers should check it before running.
     */
    private Runnable action = null;


    public Runnable getAction()
    {
        return this.action;
    }//getAction()
    
    
    public void setAction(final Runnable value)
    {
        this.action = value;
    }//setAction()
}
