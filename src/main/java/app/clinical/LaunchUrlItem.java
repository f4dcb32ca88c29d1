/*
 * Menu action that opens the address summarised from a template. The template uid travels through
 * subaction JSON, so MenuItems.findItem with arguments builds one copy per template. Name,
 * visibility and the launch itself all call getUrl again on each use.
 */
package app.clinical;

public class LaunchUrlItem extends PxAction
{
  /**
   * Empty on the shared instance in MenuItems; only copies made by createSubaction carry a real
   * uid.
   */
  private String templateUid = "";
  private boolean launchFailed = false;

  public LaunchUrlItem()
  {
  }

  @Override public PxAction createSubaction(JsonObject args)
  {
    LaunchUrlItem action = new LaunchUrlItem();

    // Only TemplateUid is copied. getSubactionParams leaves it out when empty, so an empty uid round-trips as
    // absent.
    action.templateUid = args.getString("TemplateUid");

    return (action);
  }

  @Override public JsonObject getSubactionParams()
  {
    JsonObject args = new JsonObject();

    args.putStringIfNotEmpty("TemplateUid", templateUid);

    return (args);
  }

  /**
   * Looked up on every call instead of cached, so name and visibility follow changes to the
   * template.
   */
  private String getUrl()
  {
    return (Template.getUrlSummary(templateUid));
  }

  @Override protected void performAction()
  {
    String url = getUrl();

    // When there is no address, the user sees a message and the failure flag is set instead of
    // anything being launched.
    if (StringUtils.isNullOrEmpty(url))
    {
      launchFailed = true;

      MessageDialog.showMessage("This URL is not currently available.");
    }
    else
    {
      launchFailed = CacheFacade.submitJob(url);
    }
  }

  @Override public int getActionId()
  {
    return (59);
  }

  @Override public boolean isVisible()
  {
    String url = getUrl();

    return (!StringUtils.isNullOrEmpty(url));
  }

  @Override public String getName()
  {
    String url = getUrl();
    // The address is passed as the {0} argument after translation, so only the fixed words are
    // translated.
    String format = "Launch {0}";
    String out = Messages.translateWithArg(format, (Object) url);

    return (out);
  }

  @Override
  public String getUntranslatedName()
  {
    String url = getUrl();
    String out = "Launch " + url;

    return (out);
  }

  @Override public boolean isHidden()
  {
    return (!launchFailed);
  }
}
