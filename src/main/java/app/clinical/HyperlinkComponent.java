/*
 * Renders the hyperlink item as an HTML anchor inside an alert-style widget.
 */
package app.clinical;

/** Template component that supports hyperlinks. */
public class HyperlinkComponent extends ReadOnlyControl
{
  public HyperlinkComponent(Hyperlink poValue)
  {
    super(poValue);
  }

  @Override
  protected Toggleable newWidget(MobileScreen poScreen)
  {
    Hyperlink oHyperlink = (Hyperlink) getEntity();
    String sUrl = oHyperlink.getUrl();
    String sLabel = oHyperlink.toRecord();
    // Only the URL is encoded; the label is inserted into the HTML as it is.
    String sEncodedUrl = StringUtils.encodeUrl(sUrl);
    return poScreen.newAlertTx(TempBuffers.concatAll("<html><a href=\"", sEncodedUrl, "\">", sLabel, "</a></html>"));
  }
}
