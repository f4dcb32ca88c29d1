package app.clinical;

/**
 * Runs off the UI thread. It looks the text up there, then hands the label change to the UI
 * thread.
 */
class BackgroundHtmlUpdater
implements Runnable
{
    final MiscTestPage page;
    
    BackgroundHtmlUpdater(MiscTestPage page)
    {
        this.page = page;
    }
    
    @Override
    public void run()
    {
        String text = MiscUtils.lookupText("Updated from <I>background</I>");
                
        // The label itself must be updated on the UI thread
        ThreadUtils.runOnUi(new BackgroundHtmlUpdateTask(this, text));
    }
}
