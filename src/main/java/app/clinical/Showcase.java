package app.clinical;

/**
 * Showcase user interface elements within certain screens.
 */
public interface Showcase {
	
    /** @return identifier of currently showcased item. */
    public String getId();

    /** Display the showcase item. */
    public void show();

    /** Called when a showcase item is dismissed by API. */
    public void dismiss();

    /**
     * Called when a showcase item is completed.
     */
    public void onComplete();

}
