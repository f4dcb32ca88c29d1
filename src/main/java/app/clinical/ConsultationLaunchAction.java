package app.clinical;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

/**
 * Holds the pass code and URL for a deferred launch. Nothing opens unless the dialog's accept is
 * chosen; reject leaves everything as it was.
 */
class ConsultationLaunchAction implements ShareDecision
{
  //----------------------------------------------------------------------
  // data items
  //----------------------------------------------------------------------

  final String                  passCode;
  final String                  launchUrl;
  final VideoConsultationJoiner           owner;

  //----------------------------------------------------------------------
  // construction
  //----------------------------------------------------------------------

  ConsultationLaunchAction(VideoConsultationJoiner owner, String passCode, String launchUrl)
  {
    this.owner    = owner;
    this.passCode = passCode;
    this.launchUrl = launchUrl;
  }

  //----------------------------------------------------------------------
  // implementation
  //----------------------------------------------------------------------

  /**
   * Invoked when the action is to be carried out (e.g. 'Copy and Start').
   */
  public void accept()
  {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(passCode), null);
    Log.info("Launching Video Consultation URL: " + launchUrl);
    // Opens the URL with the same arguments as the direct launch in VideoConsultationJoiner, so
    // both paths behave alike.
    CacheFacade.getStore().openUrl(launchUrl, null, true, true);
  }

  //----------------------------------------------------------------------

  /**
   * Invoked when the action should be rejected (e.g. 'Cancel').
   * This method does nothing.
   */
  public void reject() { }
}
