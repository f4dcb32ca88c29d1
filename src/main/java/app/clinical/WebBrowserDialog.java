/*
 * Shows a screen with an embedded browser widget loaded from a URL or an HTML string, which must
 * be set through the setters or the static show methods before the screen is displayed. The dialog
 * is the widget's validator, so each navigation is passed to CacheFacade and refused. An optional
 * completion callback is queued when the user asks to go back.
 */
package app.clinical;

public class WebBrowserDialog extends MobileScreen implements InputValidator
{
	private String url = null, html = null;
	private Runnable onCompletion = null;
	
	@Override
	protected Toggleable createLayout()
	{
		TextFieldView widget = factoryEmbeddedBrowserWidget();
		widget.setValidator(this);
		// The URL wins when both are set: it goes in as the widget's hint text, and the HTML as
		// its error message. With neither set, only a debug line is logged.
		if (url != null) widget.setHintText(url);
		else if (html != null) widget.setErrorMessage(html);
		else
		{
			Log.debug("Trying to show a web browser without providing url or html");
		}
		return widget;
	}
	
	public void setHtml(String html)
	{
		this.html = html;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}
	
	public void setOnCompletion(Runnable runnable)
	{
		this.onCompletion = runnable;
	}
	
	@Override
	public boolean allowsBack()
	{
		// The callback is queued through ThreadUtils.runLater each time back is asked for, before
		// the base class decides whether going back is allowed.
		if (onCompletion != null) {
			ThreadUtils.runLater(onCompletion);
		}
		return super.allowsBack();
	}

	@Override
	public void validate() {}

	// navigation is handed off and never allowed inside the widget
	@Override
	public boolean isValid(String url) 
	{
		CacheFacade.submitJobAsync(url, null, true);
		return false;
	}
	
	public static void showHtml(String title, String html)
	{
		WebBrowserDialog browser = new WebBrowserDialog();
		browser.setTitleTx2(title);
		browser.setHtml(html);
		ScreenNavigator.show(browser);
	}
	
	public static void showUrl(String title, String url, Runnable onCompletion)
	{
		WebBrowserDialog browser = new WebBrowserDialog();
		browser.setTitleTx2(title);
		browser.url = url;
		browser.onCompletion = onCompletion;
		ScreenNavigator.show(browser);
	}	
}
