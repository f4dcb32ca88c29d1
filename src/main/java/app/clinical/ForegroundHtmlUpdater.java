/*
 * Sets the page's HTML label directly from fixed HTML; MiscTestPage posts it to the UI thread with
 * runOnUi.
 */
package app.clinical;

class ForegroundHtmlUpdater
implements Runnable
{
    final MiscTestPage page;
    
    ForegroundHtmlUpdater(MiscTestPage page)
    {
        this.page = page;
    }
    
    @Override
    public void run()
    {
        page.htmlLabel.setOptions(RichText.fromHtml("Updated from <B>foreground</B>"));
    }
}
