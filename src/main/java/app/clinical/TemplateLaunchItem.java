package app.clinical;

/** Provides interactive behaviour for a {@link TemplateLink2}. */
public final class TemplateLaunchItem extends CompoundWidgetBase
{
  /** Constructor **/
  public TemplateLaunchItem(MobileScreen poScreen, TemplateLink2 poTemplateLink, Template poTemplate)
  {
    super(poScreen);
    this.entity = poTemplateLink;
    this.template = poTemplate;
  }
  
  /** {@inheritDoc} */
  @Override
  protected ActionableLayout createLayout(MobileScreen poScreen)
  {
    BoxLayout2 oPanel = poScreen.newFlexRow(Orientation.VERTICAL);
    String sTitle = getTitle();
    String sTemplateUniqueId = template.getTemplateUniqueId();
    oPanel.add(poScreen.newButton(ButtonEmphasis.MEDIUM_EMPHASIS, sTitle, sTemplateUniqueId));
    return oPanel;
  }
  
  /** {@inheritDoc} */
  @Override
  public boolean handleAction(String actionKey)
  {
    // A template that is already in progress for the active patient is not launched again.
    // Returning true still marks the action as handled.
    if (PatientCache.getActivePatient().isInProgress(template.getTemplateUniqueId()))
    {
      Messages.showWarning("You cannot launch this template here, as it is currently in progress.");
      return true;
    }
    Callback oReturnTo = new TemplateLaunchCallback(this);
    // False: when the template screen finishes, it does not return to the records tree.
    boolean bReturnToRecordsTree = false;
    TemplateLauncher.show(template, oReturnTo, bReturnToRecordsTree);
    return true;
  }
  
  /**
   * @return Gets the title text for the Template Launch Item. This is the value from {@link TemplateLink2#getLabel()}, if
   *         set, or the {@code Name2} from the {@link Template}.
   */
  private String getTitle()
  {
    String sTitle = entity.getLabel();
    // A blank label falls back to the template name, just as a null one does.
    if (StringUtils.isBlank(sTitle))
    {
      sTitle = template.getName2();
    }
    return sTitle;
  }
  
  /**
   * Package-private so that TemplateLaunchCallback can add the template event through it.
   */
  TemplateLink2 entity = null;
  private Template template = null;
}
