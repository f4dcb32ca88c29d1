/*
 * Carries text that BackgroundHtmlUpdater produced off the UI thread and, when run, wraps it as
 * plain rich text and sets it on that updater's page label.
 */
package app.clinical;

class BackgroundHtmlUpdateTask
implements Runnable
{
    final String                   text;
    final BackgroundHtmlUpdater parent;
    
    BackgroundHtmlUpdateTask(BackgroundHtmlUpdater parent, String text)
    {
        this.parent = parent;
        this.text   = text;
    }
    
    @Override
    public void run()
    {
        parent.page.htmlLabel.setOptions(RichText.fromText(text));
    }
}
