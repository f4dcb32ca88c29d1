/*
 * Help menu action. performAction and other callers of the static openHelp choose a help address
 * from the server environment and open it through CacheFacade.
 */
package app.clinical;

public class HelpItem extends PxAction
{
  public HelpItem()
  {
    setName("Help");
  }

  @Override protected void performAction()
  {
    openHelp();
  }

  @Override public String getPageName()
  {
    return ("help");
  }

  @Override public int getActionId()
  {
    return (34);
  }

  /**
   * Static so other code can open help without holding a HelpItem.
   */
  public static void openHelp()
  {
    // The UK branch opens one fixed address with the synchronous submitJob and never consults the
    // help store.
    if (Session2.isUkEnvironment())
    {
      String url = "https://support.example/faqs";

      CacheFacade.submitJob(url);
    }
    else
    {
      String language_code = null;

      // Five environments share the English help files. China gets "zh-cn" and Vietnam gets "vi".
      if (Session2.isQatarEnvironment() || Session2.isGlobalEnvironment() ||
        Session2.isMalaysiaEnvironment() || Session2.isJamaicaEnvironment() ||
        Session2.isPhilippinesEnvironment())
      {
        language_code = "en";
      }

      else if (Session2.isChinaEnvironment())
      {
        language_code = "zh-cn";
      }
      else if (Session2.isVietnamEnvironment())
      {
        language_code = "vi";
      }
      else
      {
        // Any other environment is logged by name and falls back to "en", so language_code is
        // never null when the store is asked.
        String error_message = "No help files set up for server environment";

        error_message = error_message + ' ';
        error_message = error_message + Session2.getEnvironmentName();
        error_message = error_message + ". ";
        error_message = error_message + "Using english help files instead.";

        Log.logErrorMessage(error_message);

        language_code = "en";
      }

      // The store maps the language code to a help address, which is then opened asynchronously.
      String link = CacheFacade.getStore().getHelpUrl(language_code);

      CacheFacade.submitJobAsync(link, null, false);
    }
  }
}
