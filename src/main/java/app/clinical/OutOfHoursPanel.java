/*
 * Out-of-hours case screen. A west column holds a button bar above a scrolling list of case cards,
 * and a centre scroll pane shows the selected case's details. Activation loads the cases and
 * registers with the entity database, and each database result rebuilds the list while keeping the
 * current selection. Selecting a card deselects the others and fills the details with the patient
 * location, the visit and the case events, newest first by sortKey. Resizing the details pane
 * rebuilds the details at the new width.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.util.Collections;

import javax.swing.ScrollPaneConstants;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public final class OutOfHoursPanel extends BaseFrame implements
    ComponentListener, MouseListener, ResultListener, OohCaseListener
  {
  /**
   * Layout errors are logged and not rethrown.
   */
  public OutOfHoursPanel()
    {
    try
      {
      initLayout();
      if (!Beans.isDesignTime())
        {
        }
      }
    catch (Throwable e)
      {
      DiagnosticLog.logException(e);
      }
    }

  private final BasePanel          casesList     = new BasePanel();
  private final BasePanel          detailsList   = new BasePanel();
  private final AnimatedScrollPane casesScroll = new AnimatedScrollPane(casesList,
      ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  private final AnimatedScrollPane detailsScroll = new AnimatedScrollPane(
      detailsList, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
  private final BasePanel          leftPanel     = new BasePanel();
  private final ScreenButton       refreshButton = new ScreenButton();
  private final ScreenButton       arrivedButton = new ScreenButton();
  private final BasePanel          buttonBar     = new BasePanel();
  private final ScreenButton       retrieveButton = new ScreenButton();
  
  /**
   * The ghost texts are what the two lists show while they are empty.
   */
  public void initLayout()
    {
    setLayout(new BorderLayout(0, 0));
    this.add(detailsScroll, BorderLayout.CENTER);
    this.add(leftPanel, BorderLayout.WEST);
    leftPanel.setLayout(new BorderLayout(0, 0));
    leftPanel.add(casesScroll, BorderLayout.CENTER);
    leftPanel.add(buttonBar, BorderLayout.NORTH);
    refreshButton.setText("Refresh");
    buttonBar.add(refreshButton);
    retrieveButton.setText("Retrieve Record");
    buttonBar.add(retrieveButton);
    arrivedButton.setText("Mark as Arrived");
    buttonBar.add(arrivedButton);
    casesList.setGhostText("You do not have any cases");
    casesList.setLayout(new ColumnWrapLayout());
    detailsList.setGhostText("Select a case on the left to view the details");
    detailsList.setLayout(new ColumnWrapLayout());
    }

  /**
   * The listener calls here and in unInit use the same arguments, so each activation is undone by
   * the matching removal.
   */
  @Override
  public void onActivated()
    {
    detailsScroll.addComponentListener(this);
    loadCases();
    EntityDatabase.getInstance().addListener(this, 60);
    }

  @Override
  public void unInit()
    {
    super.unInit();
    EntityDatabase.getInstance().removeListener(this, 60);
    detailsScroll.removeComponentListener(this);
    }

  /**
   * Records the selected case before clearing the lists, then rebuilds one bound card per case in
   * sortKey order. The card to select is the first one, unless a later case equals the one
   * selected before, so the selection survives a refresh. Selecting it calls onCaseSelected, which
   * fills the details. With no cases nothing is selected and both ghost texts show.
   */
  private void loadCases()
    {
    OohCase oohCaseToSelect = getSelectedCase();
    DataList<OohCase> oohCases = EntityCache.listOohCases();
    if (Session2.isDebugDeviceId())
      DiagnosticLog.logWithHeader("currentlySelectedOohCase="
          + oohCaseToSelect + ", oohCases.size()=" + oohCases.size());
    Collections.sort(oohCases, OohCase.sortKey);
    casesList.unInitAndRemoveAll();
    detailsList.unInitAndRemoveAll();
    int oohCasesCount = oohCases.size();
    OohCasePanel defaultPanel = null;
    for (int i = 0; i < oohCasesCount; i++)
      {
      OohCase oohCase = oohCases.get(i);
      OohCasePanel oohCasePanel = new OohCasePanel();
      oohCasePanel.bind(oohCase, this);
      casesList.add(oohCasePanel);
      if (defaultPanel == null)
        defaultPanel = oohCasePanel;
      if (oohCase.equals(oohCaseToSelect))
        defaultPanel = oohCasePanel;
      }
    WidgetUtils.equalizeHeights(casesList);
    if (Session2.isDebugDeviceId())
      DiagnosticLog.logWithHeader("panelToSelect=" + defaultPanel);
    if (defaultPanel != null)
      defaultPanel.select();
    casesList.validate();
    detailsList.validate();
    casesList.repaint();
    detailsList.repaint();
    }

  /**
   * Action commands are the button texts set in initLayout, so changing a label requires changing
   * the string it is matched against here.
   */
  @Override
  public void handleAction(String actionCommand)
    {
    if (actionCommand.equals("Refresh"))
      showCaseSources();
    else if (actionCommand.equals("Mark as Arrived"))
      markAsArrived();
    else if (actionCommand.equals("Retrieve Record"))
      retrieveRecord();
    else
      DiagnosticLog.logErrorMessage("Unexpected actionCommand "
          + actionCommand);
    }

  /**
   * The location name is used as the patient ID for the record dialog. An empty one means the case
   * carries only text and has no record to open.
   */
  private void retrieveRecord()
    {
    OohCase selected = this.getSelectedCase();
    if (selected == null)
      {
      WidgetUtils.showMessageAt(this, "You must select a case.");
      return;
      }
    String patientId = selected.getLocationName();
    if (StringUtils.isEmpty(patientId))
      {
      WidgetUtils.showMessageAt(this,
          "The selected case is textual, you cannot retrieve a patient record.");
      return;
      }
    PatientRecordScreen.showDialog(patientId, this.retrieveButton);
    }

  /**
   * The guard checks event type 21, the same type added below, so a case can be marked arrived
   * only once from this screen. Only the answer "Yes" adds the event and saves; any other answer
   * leaves the case unchanged.
   */
  private void markAsArrived()
    {
    OohCase selected = this.getSelectedCase();
    if (selected == null)
      {
      WidgetUtils.showMessageAt(this, "You must select a case.");
      return;
      }
    if (selected.hasEventType(21))
      {
      WidgetUtils.showMessage("This visit has already been marked as arrived. You can remove the arrival event on SystmOne.");
      return;
      }
    String answer = QuestionBox.askWithOptions(
        "Are you sure you want to mark the selected case as arrived?",
        "+Yes;-#No");
    if (answer.equals("Yes"))
      {
      selected.addEvent(OohCaseEvent.create(FuzzyDate.now(),
          21L, ""));
      SaveEntityJob.saveEntity(selected);
      }
    }

  /**
   * Both download jobs are queued together in order. Their results reach onResults through the
   * database listener, and that reloads the list.
   */
  private void showCaseSources()
    {
    JobQueue jobQueue = JobQueue.getInstance();
    DataList jobList = new DataList();
    jobList.add(new VisitDownloadJob());
    jobList.add(new CaseDownloadTask());
    jobQueue.enqueueAllOrdered(jobList, true);
    }

  @Override
  public boolean isBusy()
    {
    return true;
    }

  @Override
  public String getTitle()
    {
    return "Out of Hours Cases";
    }

  /**
   * Deselecting first leaves only the clicked card highlighted before its details replace the
   * previous ones.
   */
  @Override
  public void onCaseSelected(OohCasePanel oohCasePanel)
    {
    deselectOthers(oohCasePanel);
    showCaseDetails(oohCasePanel.getOohCase());
    this.validate();
    this.repaint();
    }

  /**
   * Events are sorted by sortKey and then reversed, so they show in reverse sortKey order. Old
   * children lose their mouse listeners before removal. Preferred sizes are reset so the scroll
   * pane's current size drives the width. The width is the pane width minus 50, never below 50: a
   * 400-pixel pane gives 350, and an 80-pixel or unlaid-out pane gives 50.
   */
  private void showCaseDetails(OohCase oohCase)
    {
    DataList oohCaseEvents = oohCase.getEvents();
    Visit selectedCase = EntityCache.findVisit(oohCase.getVisitId());
    OohCasePatientLocation latestPatientLocation = oohCase
        .getLatestPatientLocation();
    Collections.sort(oohCaseEvents, OohCaseEvent.sortKey);
    Collections.reverse(oohCaseEvents);
    WidgetUtils.clearChildMouseListeners(detailsList);
    detailsList.unInitAndRemoveAll();
    detailsList.setPreferredSize(null);
    detailsScroll.setPreferredSize(null);
    int width = this.detailsScroll.getSize().width - 50;
    width = Math.max(width, 50);
    addVisitSection(latestPatientLocation, selectedCase, width);
    addEventCards(oohCaseEvents, width);
    }

  private void addEventCards(DataList oohCaseEvents, int width)
    {
    for (int i = 0, oohCaseEventsCount = oohCaseEvents.size(); i < oohCaseEventsCount; i++)
      {
      OohCaseEvent oohCaseEvent = (OohCaseEvent)oohCaseEvents.get(i);
      VisitEventCard visitEventCard = new VisitEventCard();
      visitEventCard.bind(oohCaseEvent, width);
      detailsList.add(visitEventCard);
      }
    }

  /**
   * Both components are always built, but the location appears only when the visit or location is
   * missing or the location has notes. So a known visit with a location that has no notes shows
   * just the visit item.
   */
  private void addVisitSection(OohCasePatientLocation location,
      Visit selectedVisit, int width)
    {
    Component patientLocationPanel = createLocationPanel(location, width);
    Component visitPanel = createVisitPanel(selectedVisit, width);
    if (selectedVisit == null || location == null || location.hasNotes())
      {
      detailsList.add(patientLocationPanel);
      detailsList.add(visitPanel);
      }
    else
      detailsList.add(visitPanel);
    }

  /**
   * A found visit becomes a framed list item with this screen as its mouse listener, which gives
   * it hover colours and opens the planner on a click.
   */
  private Component createVisitPanel(Visit selectedVisit, int width)
    {
    Component caseComponent = null;
    if (selectedVisit == null)
      {
      ReusableLabel noVisitLabel = new ReusableLabel();
      noVisitLabel
          .setRawHtml("<B>The visit information is not available, refresh the visits list from the planner screen.</B>");
      noVisitLabel.layoutForWidth(width);
      caseComponent = noVisitLabel;
      }
    else
      {
      VisitListItem visitListItem = new VisitListItem();
      visitListItem.setEntity(selectedVisit);
      visitListItem.setBorder(WidgetUtils.framedBorder(0));
      visitListItem.addMouseListener(this);
      caseComponent = visitListItem;
      }
    return caseComponent;
    }

  private Component createLocationPanel(OohCasePatientLocation location,
      int width)
    {
    Component visitcomponent = null;
    if (location == null)
      {
      ReusableLabel locationLabel = new ReusableLabel();
      locationLabel
          .setRawHtml("<B>The patient's location has not been recorded.</B>");
      locationLabel.layoutForWidth(width);
      visitcomponent = locationLabel;
      }
    else
      {
      PatientLocationPanel patientLocationPanel = new PatientLocationPanel();
      patientLocationPanel.bind(location, width);
      visitcomponent = patientLocationPanel;
      }
    return visitcomponent;
    }

  /**
   * Compares by identity, so only the exact card passed in keeps its selection.
   */
  private void deselectOthers(OohCasePanel oohCasePanel)
    {
    DataList<OohCasePanel> othersList = WidgetUtils.childrenOfClass(casesList,
        OohCasePanel.class);
    OohCasePanel otherPanel;
    for (int i = 0, size = othersList.size(); i < size; i++)
      {
      otherPanel = othersList.get(i);
      if (otherPanel != oohCasePanel)
        otherPanel.setSelected(false);
      }
    }

  /**
   * The cast holds because in this code this listener is registered only on VisitListItem
   * components in createVisitPanel.
   */
  @Override
  public void mouseClicked(MouseEvent e)
    {
    VisitListItem panel = (VisitListItem)e.getComponent();
    Visit visit = panel.getEntity();
    PlannerPanel plannerPanel = new PlannerPanel();
    plannerPanel.setSelectedEvent(visit);
    MainWindow.showScreen(plannerPanel);
    }

  @Override
  public void mousePressed(MouseEvent e)
    {
    }

  @Override
  public void mouseReleased(MouseEvent e)
    {
    }

  @Override
  public void mouseEntered(MouseEvent e)
    {
    Component component = e.getComponent();
    component.setBackground(WidgetUtils.MINT_COLOR);
    this.repaint();
    }

  @Override
  public void mouseExited(MouseEvent e)
    {
    Component component = e.getComponent();
    component.setBackground(WidgetUtils.WHITE_COLOR);
    this.repaint();
    }

  /**
   * Every database result rebuilds the whole case list; loadCases keeps the current selection.
   */
  @Override
  public void onResults(DataList entities)
    {
    loadCases();
    }

  @Override
  public void componentResized(ComponentEvent e)
    {
    refreshCurrentCase();
    }

  /**
   * Rebuilds the details at the new pane width after a resize; nothing happens when no case is
   * selected.
   */
  private void refreshCurrentCase()
    {
    OohCase selectedCase = getSelectedCase();
    if (selectedCase != null)
      showCaseDetails(selectedCase);
    }

  @Override
  public void componentMoved(ComponentEvent e)
    {
    }

  @Override
  public void componentShown(ComponentEvent e)
    {
    }

  @Override
  public void componentHidden(ComponentEvent e)
    {
    }

  @Override
  public boolean hasOwnScrolling()
    {
    return true;
    }

  /**
   * Returns the first selected card's case, or null when no card is selected or the list is empty.
   */
  private OohCase getSelectedCase()
    {
    DataList<OohCasePanel> panels = WidgetUtils.childrenOfClass(casesList,
        OohCasePanel.class);
    OohCasePanel panel;
    for (int i = 0, size = panels.size(); i < size; i++)
      {
      panel = panels.get(i);
      if (panel.isSelected())
        return panel.getOohCase();
      }
    return null;
    }
  }
