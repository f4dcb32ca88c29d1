/*
 * Shows an embedded browser widget configured by four constructor flags and logs what happens to
 * it. createLayout builds the widget and, only when hasListener is set, registers this screen as
 * its validator so validate and isValid receive page-load and navigation calls. onResume then
 * applies the visibility and enabled flags.
 */
package app.clinical;

class BrowserScreen extends MobileScreen implements InputValidator
{
  private boolean hasListener;
  private boolean allowNavigation;
  private boolean visibleFlag;
  private boolean enabledFlag;
  private TextFieldView browser;
  
  public BrowserScreen(String title, boolean hasListener, boolean allowNavigation, boolean visibleFlag, boolean enabledFlag)
  {
    setTitle(title);
    this.hasListener = hasListener;
    this.allowNavigation = allowNavigation;
    this.visibleFlag = visibleFlag;
    this.enabledFlag = enabledFlag;
  }

  @Override
  protected Widget2 createLayout()
  {
    browser = factoryEmbeddedBrowserWidget();
    // Without this registration neither validate nor isValid below is reached for this screen.
    if (hasListener)
      browser.setValidator(this);
    browser.setHintText("https://www.w3schools.com/");
    return browser;
  }


  /**Called when the page has finished loading*/
  @Override
  public void validate()
  {
    DiagnosticLog.logBanner(getTitle()+" - LOAD COMPLETED");
  }


  @Override
  public void onResume()
  {
    super.onResume();
    // These flags can only switch the widget off; a true flag leaves the widget's current state as
    // it is.
    if (!visibleFlag)
      browser.setVisible(false);
    if (!enabledFlag)
      browser.setPxEnabled(false);
    DiagnosticLog.logBanner(getTitle()+" - VISIBLE: "+browser.getVisible());
    DiagnosticLog.logBanner(getTitle()+" - ENABLED: "+browser.getPxEnabled());
  }

  /**Should navigate to this URL?*/
  @Override
  public boolean isValid(String value)
  {
    DiagnosticLog.logBanner(getTitle()+" - SHOULD NAVIGATE TO URL: "+value+" - returning "+allowNavigation);
    // Every URL gets the same answer, fixed at construction.
    return allowNavigation;
  }
}
