/*
 * Action for a survey template pinned by its unique id. The id travels through subaction
 * parameters under "TemplateUid": getSubactionParams writes it and createSubaction builds a new
 * action from it. Performing launches the template if the latest one for that id is found, and
 * otherwise warns that it has not downloaded yet.
 */
package app.clinical;

public final class PinnedSurveyAction extends PxAction
{
    /**
     * Keeps the action hidden until setTemplateUid supplies a non-empty id.
     */
    private String templateUid = "";

    public PinnedSurveyAction()
    {
        setName("Pinned Survey");
    }

    @Override
    protected void performAction()
    {
        // The lookup is repeated on each perform, so a survey that finishes downloading later
        // becomes launchable without rebuilding the action.
        if (findSurvey(templateUid) != null)
        {
            Template.launchByUniqueId(templateUid);
        }
        else
        {
            Messages.showWarning("This survey hasn't downloaded yet. Please try again later");
        }
    }

    @Override
    public PxAction createSubaction(JsonObject params)
    {
        String uid  = params.getStringOrEmpty("TemplateUid");

        // A missing or empty uid is logged with the parameters and no action is created.
        if (StringUtils.isEmpty(uid, false))
        {
            Log.info("No template uid: " + params.toString());
            return null;
        }

        PinnedSurveyAction action = new PinnedSurveyAction();
        action.setTemplateUid(uid);
        return action;
    }

    public void setTemplateUid(String templateUid)
    {
        this.templateUid = templateUid;
    }

    @Override
    public JsonObject getSubactionParams()
    {
        JsonObject json = new JsonObject();
        json.putStringIfNotEmpty("TemplateUid", templateUid);
        return json;
    }

    public boolean isSurveyDownloaded()
    {
        return findSurvey(templateUid) != null;
    }

    private Template findSurvey(String uid)
    {
        // Looks up the latest template for the uid with type argument 0; null means it is not
        // available yet.
        return Template.findLatestOfType(uid, 0);
    }

    @Override
    public boolean isVisible()
    {
        return !StringUtils.isEmpty(templateUid, false);
    }

    @Override
    public String getPageName()
    {
        return "pat_pinned_survey";
    }

    @Override
    public String getName()
    {
        // Falls back to the translated generic label until the template is found, then shows the
        // template's own name.
        String name = TranslationCalls.translateText("Pinned Survey");

        Template t = findSurvey(templateUid);

        if (t != null)
        {
            name = t.getName2();
        }

        return name;
    }

    @Override
    public int getActionId()
    {
        return 45;
    }
}
