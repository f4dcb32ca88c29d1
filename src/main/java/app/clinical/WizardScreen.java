/*
 * Runs a sequence of pages as a wizard, each page a tab of a TabHost whose tabs the user cannot
 * choose. Pages are added with setChildBadge, before or after the layout exists. screens and tabs
 * keep pages at the same positions, so indexes from the TabHost select from screens. advance moves
 * forward, and past the last page it runs the completion callback and may finish. Back either
 * steps to the previous page, runs the cancel callback, or lets the wizard close. Methods that use
 * tabs need createLayout to have run.
 */
package app.clinical;

public class WizardScreen extends MobileScreen
{
  private DataList screens = new DataList();
  private Runnable onCompletion = null;
  private Runnable onCancelled = null;
  private boolean closeOnComplete = true;
  private boolean backButtonGoesToPreviousPage = false;
  /**
   * When stepping back, also drops the page being left.
   */
  private boolean removeScreensOnBack = false;
  
  public WizardScreen(boolean closeOnComplete)
  {
    setTitleTx2("Wizard");
    
    this.closeOnComplete = closeOnComplete;
  }

  @Override
  final public Toggleable createLayout()
  {
    // Tabs are disabled so that pages change only through advance and back.
    tabs = newGroup(TabStyle.NO_TABS);
    tabs.setTabsEnabled(false);
    
    int size = screens.size();
    
    for (int i = 0; i < size; i++)
      addTab((MobileScreen)screens.get(i));
    
    return tabs;
  }
  
  private TabHost tabs = null;

  @Override
  public boolean isSimpleScreen(Toggleable layout)
  {
    return false;
  }

  

  
  public MobileScreen setChildBadge(MobileScreen page)
  {
    page.setParentScreen(this);
    screens.add(page);
    
    // A non-blank patient id on a page becomes the wizard's patient id; a later page overrides an
    // earlier one.
    String patientId = page.getPatientId();
    
    if (!StringUtils.isBlank(patientId))
      setPatientId(patientId);
    
    page.setScreenLaunched(true);
    
    // If the layout is active then we need to create the widget now too
    if (tabs != null)
      addTab(page);
    
    return page;
  }

  private void addTab(MobileScreen page)
  {
    tabs.addScreen(page, "");
  }
  
  public void addPageIfPresent(MobileScreen page)
  {
    if (page != null)
      setChildBadge(page);      
  }

  public void setOnCompletionRunnable(Runnable onCompletion)
  {
    this.onCompletion = onCompletion;
  }

  public void setOnScreenCancelled(Runnable onCancelled)
  {
    this.onCancelled = onCancelled;
  }

  @Override
  public boolean allowsBack()
  {
    // The current page may veto back; otherwise handleBack decides whether the wizard itself
    // closes.
    int index = tabs.getCurrentIndex();
    
    if (!tabs.getScreenAt(index).allowsBack())
      return false;
    else
      return handleBack();
  }

  public void goBack()
  {
    if (handleBack())
      close(true);
  }

  /**
   * Returns true only when the wizard should close. With backButtonGoesToPreviousPage set and an
   * index above 0, it shows the previous page and removes the page left if asked. Otherwise a set
   * cancel callback runs instead of closing.
   */
  public boolean handleBack()
  {
    int index = tabs.getCurrentIndex();
    
    if (backButtonGoesToPreviousPage && index > 0)
    {
      // The previous page is shown before the removal, so the removal's re-show lands on the
      // earlier page. For example, leaving page 2 of 3 shows page 1 and leaves two pages.
      showPage(index - 1);

      if (removeScreensOnBack)
        removePage(index);

      return false;
    }
    else if (onCancelled != null)
    {
      onCancelled.run();
      return false;
    }
    else
      return true;
  }

  public void advance()
  {
    // With three pages, advancing from index 2 gives 3, which is past the end, so completion runs.
    int next = tabs.getCurrentIndex() + 1;

    if (next < tabs.getTabCount())
    {
      showPage(next);
    }
    else
    {
      if (onCompletion != null)
        onCompletion.run();

      if (closeOnComplete)
        finish();
    }
  }

  private void showPage(int index)
  {
    String title = tabs.getScreenAt(index).getTitle();

    tabs.selectTab(index);
    getPlatformImpl().setTitle(title);
    closeAllScreens();
  }

  public void start()
  {
    // With no pages the wizard is never shown; only the completion callback runs, if one is set.
    if (!DataList.isNullOrEmpty(screens))
    {
      setTitle(((MobileScreen) screens.get(0)).getTitle());
      ScreenNavigator.push(this);
    }
    else
    {
      if (onCompletion != null)
        onCompletion.run();
      else
        Log.debug("Trying to launch a screenflow wizard with no pages to show and no onCompletion runnable");
    }
  }

  public MobileScreen getCurrentPage()
  {
    return (MobileScreen)screens.get(getCurrentPageIndex());
  }

  public int getCurrentPageIndex()
  {
    return tabs.getCurrentIndex();
  }

  public DataList getPages()
  {
    return new DataList(screens);
  }

  public void removePage(int index)
  {
    // The tab and the screen are removed at the same index so that both lists stay aligned.
    tabs.removeTab(index);
    MobileScreen removed = (MobileScreen)screens.remove(index);
    removed.setParentScreen(null);

    removed.setIsCurrentTab(false);
    
    showPage(getCurrentPageIndex());
  }

  public void setBackButtonGoesToPreviousPage(boolean backButtonGoesToPreviousPage)
  {
    this.backButtonGoesToPreviousPage = backButtonGoesToPreviousPage;
  }
  
  public boolean getBackButtonGoesToPreviousPage()
  {
    return backButtonGoesToPreviousPage;
  }

  public void setRemoveScreensOnBackPressed(boolean removeScreensOnBack)
  {
    this.removeScreensOnBack = removeScreensOnBack;
  }

  public void setScreenChangeListener(Refreshable listener)
  {
    tabs.setListener(listener);
  }

  public void clearPages()
  {
    tabs.clear();
    screens.clear();
  }

  public static void startWizard(MobileScreen page, String patientId)
  {
    WizardScreen wizard = new WizardScreen(true);
    
    wizard.setPatientId(patientId);
    wizard.setBackButtonGoesToPreviousPage(true);
    wizard.setRemoveScreensOnBackPressed(true);
    wizard.setChildBadge(page);
    wizard.start();
  }

  /**
   * Like the other overload, except that the caller chooses the back behaviour and the patient is
   * saved when the wizard finishes.
   */
  public static void startWizard(String patientId, MobileScreen page, boolean backButtonGoesToPreviousPage)
  {
    WizardScreen wizard = new WizardScreen(true);
    wizard.setPatientId(patientId);
    wizard.setSavePatientWhenFinished(true);
    wizard.setBackButtonGoesToPreviousPage(backButtonGoesToPreviousPage);
    wizard.setRemoveScreensOnBackPressed(true);
    wizard.setChildBadge(page);
    wizard.start();
  }
}
