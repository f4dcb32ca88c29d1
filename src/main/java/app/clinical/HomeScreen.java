/*
 * Builds the home screen: a left column with a title, an optional travel-time strip, a summary
 * panel and a list of pending planner events, plus a centre area with a logo and a grid of task
 * tiles. The constructor lays out the widgets once. Each onActivated then fills the tile counts,
 * places the tiles that suit the current organisation, registers database listeners and may start
 * a one-second timer for the travel label; unInit removes the listeners and stops the timer.
 * Button presses arrive as command strings in onText and are routed to methods that open other
 * screens or drive the travel record. onResults repeats the summary refresh.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.FadePanel;
import app.ui.windows.screen.widget.IconLabelButton;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.ValueLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Home screen, shows a summary list of upcoming events and buttons to begin useful tasks.
 *
 */
public final class HomeScreen extends BaseFrame implements ActionListener, SelectionListener,
        ResultListener
{
    /**
     * Static, so once any home screen has been activated it stays true for every later instance;
     * it is read through getShownHomeScreen.
     */
    private static boolean shownHomeScreen = false;

    /**
     * The layout is built even at design time, but the list listener, the left border and the
     * title font are applied only at run time. Any failure is logged rather than thrown, so
     * construction itself never throws.
     */
    public HomeScreen()
    {
        try
        {
            buildLayout();
            if (!Beans.isDesignTime())
            {
                plannerEventList.setListener((SelectionListener) this);
                leftPanel.setBorder(
                        BorderFactory.createMatteBorder(0, 0, 0, 1, WidgetUtils.BORDER_COLOR));
                WidgetUtils.setFontSize(titleLabel, 16.0F);
            }
        }
        catch (Throwable e)
        {
            DiagnosticLog.logException(e);
        }
    }

    /**
     * Runs each time the screen becomes active. The five listener codes registered here are paired
     * one to one with the removals in unInit, so a code added here must also be removed there.
     */
    @Override
    public void onActivated()
    {
        refreshSummary();
        eventsPanel.refreshPanels();

        titleLabel.setAutoSave(true);
        // Listen for changes to the entity types shown on this screen.
        EntityDatabase edb = EntityDatabase.getInstance();
        edb.addListener(this, 1);
        edb.addListener(this, 33);
        edb.addListener(this, 5);
        edb.addListener(this, 61);
        edb.addListener(this, 60);
        MainWindow.getInstance().getBottomBar().scheduleRefresh();
        // Show the travel time panel if necessary.
        showTravelIfActive();
        // Set before the notifications panel is shown, so code reached from that call already sees
        // the home screen as shown.
        shownHomeScreen = true;
        ImmediateNotificationsPanel.showIfNeeded();
    }

    /**
     * Only organisations of the three checked kinds get the travel strip and the timer; for any
     * other the strip stays hidden as built and travelTimer stays null.
     */
    private void showTravelIfActive()
    {
        Organisation org = Session2.getCurrentUser();
        if (org.isCommunityServiceType() || org.isDrugDependencyUnit() || org.isPalliativeHospital())
        {
            travelPanel.setVisible(true);
            DataList timeList = EntityDatabase.getInstance().getAllEntities(58);
            // Every stored travel-time entity is scanned and the last one whose dirty flag is
            // false is kept, so with several such records the one latest in list order wins; with
            // none, travelRecord keeps whatever it already held.
            for (int i = 0; i < timeList.size(); ++i)
            {
                TravelTime tt = (TravelTime) timeList.get(i);
                if (!tt.getDirty())
                {
                    travelRecord = tt;
                }
            }
            // If there is an existing travel record, only enable the save and reset buttons.
            setTravelButtonsEnabled(travelRecord != null);
            updateTravelLabel();
            // Fires actionPerformed every 1000 ms on the Swing event thread, which redraws the
            // elapsed time; unInit stops it.
            travelTimer = new Timer(1000, this);
            travelTimer.start();
        }
    }

    @Override
    public String getTitle()
    {
        return "Home";
    }

    /**
     * Reloads planner events first, then rewrites each tile's text from current counts, places the
     * tiles for this organisation and finally equalises their sizes, so sizing always sees the
     * final texts.
     */
    private void refreshSummary()
    {
        loadPlannerEvents();

        // Update the counts in the tiles.
        long patientCount = EntityDatabase.getInstance().getCount(0);
        int taskCount = Task.countUnread();
        int visitCount = PatientEvent.countCurrentPending();
        long vehicleCount = EntityDatabase.getInstance().getCount(61);
        long caseCount = EntityDatabase.getInstance().getCount(60);
        Vehicle vehicle = Vehicle.findCurrentVehicle();

        setCountLabel(patientCount, "There is " + patientCount + " patient downloaded on this device.",
                "There are " + patientCount + " patients downloaded on this device.",
                patientsButton);

        setCountLabel(taskCount, "You have " + taskCount + " unactioned task downloaded.",
                "You have " + taskCount + " unactioned tasks downloaded.",
                tasksButton);

        setCountLabel(visitCount, "There is " + visitCount + " pending visit or appointment.",
                "There are " + visitCount + " pending visits and appointments.",
                plannerButton);

        setCountLabel(caseCount, "You have " + caseCount + " case.",
                "You have " + caseCount + " cases.",
                casesButton);

        // When a current vehicle is found, the vehicles tile shows its name instead of the vehicle
        // count.
        if (vehicle != null)
        {
            String desc = vehicle.getDisplayName();
            setAssignedLabel(vehiclesButton, desc);
        }
        else
        {
            setCountLabel(vehicleCount, "There is " + vehicleCount + " vehicle.",
                    "There are " + vehicleCount + " vehicles.",
                    vehiclesButton);
        }

        layoutTiles();

        // Make sure all the tiles are the same size.
        DataList allButtons = new DataList();
        // All eight tiles are passed, including any that layoutTiles did not place for this
        // organisation.
        allButtons.addAllValues(new IconLabelButton[] {
                patientsButton,
                tasksButton,
                plannerButton,
                caseloadsButton,
                registerButton,
                allocationsButton,
                vehiclesButton,
                casesButton });
        WidgetUtils.equalizePreferredSize(allButtons, true);
    }

    /**
     * The order of the tests sets precedence: a mental-health organisation gets the allocations
     * layout even if it also has registration enabled, is a care home or passes canUseOoh.
     */
    private void layoutTiles()
    {
        Organisation org = Session2.getCurrentUser();
        if (org.isMentalHealth())
        {
            layoutAllocationTiles();
        }
        else if (org.isRegistrationEnabled() || org.isCareHome())
        {
            layoutOfflineTiles();
        }
        else if (org.canUseOoh())
        {
            layoutVehicleTiles();
        }
        else
        {
            layoutDefaultTiles();
        }
    }

    /**
     * Chooses the message by exact equality with 1, so a count of 0 takes the plural form; for
     * example 0 patients gives "There are 0 patients downloaded on this device." Both strings are
     * built by the caller before the choice.
     */
    private void setCountLabel(long count, String singularMessage, String pluralMessage,
            IconLabelButton button)
    {
        if (count == 1)
        {
            button.setHtmlText(singularMessage);
        }
        else
        {
            button.setHtmlText(pluralMessage);
        }
    }

    private void setAssignedLabel(IconLabelButton button, String personName)
    {
        button.setHtmlText("Assigned to: " + personName);
    }

    /**
     * A two-by-two grid, with x as the column and y as the row.
     */
    private void layoutDefaultTiles()
    {
        addTile(patientsButton, 0, 0);
        addTile(tasksButton, 1, 0);
        addTile(plannerButton, 0, 1);
        addTile(caseloadsButton, 1, 1);
    }

    /**
     * Row 2 is left for fillPanel spanning both columns, which is why the caseloads and register
     * tiles sit in row 3.
     */
    private void layoutOfflineTiles()
    {
        addTile(patientsButton, 0, 0);
        addTile(tasksButton, 1, 0);
        addTile(plannerButton, 0, 1);
        addTile(caseloadsButton, 0, 3);
        addTile(registerButton, 1, 3);
        // Fill in the empty space with a panel.
        GridBagConstraints c = new GridBagConstraints();

        // Uses the same anchor and 15-pixel insets as addTile so the filler lines up with the
        // tiles, and fills horizontally across its two columns.
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(15, 15, 15, 15);
        c.gridwidth = 2;
        c.gridx = 0;
        c.gridy = 2;
        c.fill = GridBagConstraints.HORIZONTAL;

        tilesPanel.add(fillPanel, c);
    }

    private void layoutAllocationTiles()
    {
        addTile(patientsButton, 0, 0);
        addTile(tasksButton, 1, 0);
        addTile(plannerButton, 0, 1);
        addTile(allocationsButton, 1, 1);
    }

    /**
     * Five tiles; the cases tile sits alone in row 2, column 0.
     */
    private void layoutVehicleTiles()
    {
        addTile(patientsButton, 0, 0);
        addTile(tasksButton, 1, 0);
        addTile(plannerButton, 0, 1);
        addTile(vehiclesButton, 1, 1);
        addTile(casesButton, 0, 2);
    }

    /**
     * Each tile gets its own constraints object, anchored top-left with 15-pixel insets on every
     * side. No fill or weight is set, so tiles keep their preferred size, which refreshSummary
     * equalises.
     */
    private void addTile(IconLabelButton tile, int x, int y)
    {
        GridBagConstraints c = new GridBagConstraints();
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(15, 15, 15, 15);
        c.gridx = x;
        c.gridy = y;
        tilesPanel.add(tile, c);
    }

    /**
     * The event list shows only the pending events, while the summary panel receives the full set
     * from filterActiveByStatus, so the two views count different sets.
     */
    private void loadPlannerEvents()
    {
        DataList events = PatientEvent.filterActiveByStatus("All", FuzzyDate.today());
        // Filter again, only keeping the pending items.
        DataList filteredEvents = PatientEvent.getPendingEvents(events);
        plannerEventList.populate(filteredEvents, false);
        eventsPanel.setEvents(events);
        eventsPanel.refreshSummary();
    }

    /**
     * Calls the superclass first, then removes the same five listener codes that onActivated
     * added. travelTimer is null when the travel strip was never shown, hence the check.
     */
    @Override
    public void unInit()
    {
        super.unInit();
        EntityDatabase edb = EntityDatabase.getInstance();
        edb.removeListener(this, 1);
        edb.removeListener(this, 33);
        edb.removeListener(this, 5);
        edb.removeListener(this, 61);
        edb.removeListener(this, 60);
        titleLabel.setAutoSave(false);
        if (travelTimer != null)
        {
            travelTimer.stop();
        }
    }

    /**
     * The compared strings match the tile label texts and the travel button texts set in
     * buildLayout; the comparison is exact and case-sensitive, and an unknown command is only
     * logged.
     */
    @Override
    public void onText(String actionCommand)
    {
        if (actionCommand.equals("Patients"))
        {
            // Open a window for patient search.
            openPatients();
        }
        else if (actionCommand.equals("Tasks"))
        {
            openTasks();
        }
        else if (actionCommand.equals("Planner"))
        {
            openPlanner();
        }
        else if (actionCommand.equals("Caseloads"))
        {
            openCaseloads();
        }
        else if (actionCommand.equals("Register"))
        {
            openRegister();
        }
        else if (actionCommand.equals("Allocations"))
        {
            openAllocations();
        }
        else if (actionCommand.equals("Start Travel"))
        {
            startTravel();
        }
        else if (actionCommand.equals("Save"))
        {
            saveTravel();
        }
        else if (actionCommand.equals("Reset"))
        {
            resetTravel();
        }
        else if (actionCommand.equals("Vehicles"))
        {
            openVehicles();
        }
        else if (actionCommand.equals("Cases"))
        {
            openCases();
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
        }
    }

    /**
     * Refuses with a message whenever ApiRequests reports that messages cannot be sent; otherwise
     * opens a new allocation screen.
     */
    private void openAllocations()
    {
        if (!ApiRequests.canSendMessages())
        {
            WidgetUtils.showMessageAt(this, "You cannot view referral allocations while offline");
            return;
        }
        MainWindow.showScreen(new ReferralAllocationScreen());
    }

    /**
     * Three checks in order, each showing its own message and returning: the organisation supports
     * registration (the same test layoutTiles uses to place the register tile), the user holds the
     * access right, then the device can send messages.
     */
    private void openRegister()
    {
        Organisation org = Session2.getCurrentUser();
        if (!(org.isRegistrationEnabled() || org.isCareHome()))
        {
            WidgetUtils.showMessageAt(this,
                    "Patient registration is not available at your organisation");
            return;
        }

        if (!AccessRights.canRegisterPatients())
        {
            WidgetUtils.showMessageAt(this,
                    "You do not have the access right to register patients");
            return;
        }

        if (!ApiRequests.canSendMessages())
        {
            WidgetUtils.showMessageAt(this,
                    "You cannot register patients while offline");
            return;
        }

        MainWindow.showScreen(new PatientRegistrationScreen());
    }

    private void openTasks()
    {
        MainWindow.showScreen(new TaskListPanel());
    }

    private void openPatients()
    {
        MainWindow.showScreen(new PatientSearchWindow());
    }

    private void openPlanner()
    {
        // Passing null opens the planner with no event selected.
        openPlannerEvent((PatientEvent) null);
    }

    private void openCaseloads()
    {
        if (!ApiRequests.canSendMessages())
        {
            WidgetUtils.showMessageAt(this, "You cannot view caseloads while offline");
            return;
        }
        MainWindow.showScreen(new CaseloadScreen());
    }

    private void openPlannerEvent(PatientEvent event)
    {
        PlannerPanel plannerPanel = new PlannerPanel();
        plannerPanel.setSelectedEvent(event);
        MainWindow.showScreen(plannerPanel);
    }

    /**
     * Creates a fresh record stamped with the current time and stores it locally at once, so timer
     * ticks can show the time elapsed since its start; the buttons then switch to save and reset.
     */
    private void startTravel()
    {
        travelRecord = new TravelTime();
        travelRecord.initNew();
        travelRecord.setStartTime(FuzzyDate.now());
        EntityDatabase.getInstance().saveEntity(travelRecord);
        setTravelButtonsEnabled(true);
    }

    /**
     * Save the new travel record to the database as well as uploading it to the server.
     */
    private void saveTravel()
    {
        // Only an answer of exactly "Yes" continues; any other answer leaves the record, buttons
        // and label untouched.
        String result = QuestionBox.parseAnswers("Are you sure you want to save the travel time?");
        if (!result.equals("Yes"))
        {
            return;
        }
        FuzzyDate startTime = travelRecord.getStartTime();
        FuzzyDate endTime = FuzzyDate.now();

        // The limit is 1000*60*60*24 = 86,400,000 ms; a 25-hour span shows the error and no end
        // time is stored. In both branches the record is then dropped from this screen and the
        // buttons return to Start.
        if (FuzzyDate.differenceMillis(startTime, endTime) > 1000 * 60 * 60 * 24)
        {
            Messages.showError("You cannot record a travel time of greater than 24 hours. "
                    + "You must manually enter the value on SystmOne.");
        }
        else
        {
            travelRecord.setEndTime(endTime);
            SaveEntityJob.saveEntity(travelRecord);
        }
        travelRecord = null;
        setTravelButtonsEnabled(false);
        updateTravelLabel();
    }

    /**
     * Reset the travel record without saving it to the database.
     */
    private void resetTravel()
    {
        // After confirmation the record is passed to updateEntity and forgotten here, and the
        // label returns to its prompt.
        String result = QuestionBox
                .parseAnswers("Are you sure you want to reset the travel time without saving?");
        if (!result.equals("Yes"))
        {
            return;
        }
        EntityDatabase.getInstance().updateEntity(travelRecord);
        travelRecord = null;
        setTravelButtonsEnabled(false);
        updateTravelLabel();
    }

    /**
     * The flag means a travel record is in progress: true enables save and reset and disables
     * start, false does the reverse, so only one side is usable at a time.
     */
    private void setTravelButtonsEnabled(boolean reset)
    {
        startTravelButton.setEnabled(!reset);
        saveTravelButton.setEnabled(reset);
        resetTravelButton.setEnabled(reset);
    }

    /**
     * The only place this screen registers itself as an ActionListener is the travel timer, so
     * each event just refreshes the label.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Timer
        updateTravelLabel();
    }

    private void openVehicles()
    {
        MainWindow.showScreen(new VehicleScreen());
    }

    private void openCases()
    {
        MainWindow.showScreen(new OutOfHoursPanel());
    }

    /**
     * With no record the label shows a prompt; otherwise it shows the time from the record's start
     * to now as formatted by FuzzyDate. repaint follows so the new text is drawn.
     */
    private void updateTravelLabel()
    {
        if (travelRecord == null)
        {
            travelTimeLabel.setText("Record travel time:");
        }
        else
        {
            String formattedDiff = FuzzyDate.formatDuration(travelRecord.getStartTime(),
                    FuzzyDate.now());
            travelTimeLabel.setText("Travel time: " + formattedDiff);
        }
        repaint();
    }

    /**
     * The event list's source property is set to SelectedPlannerEvent in buildLayout, the name of
     * the accessor pair below. The selection is opened and then cleared, so a later notification
     * with no new selection does nothing.
     */
    @Override
    public void onSelect(DataConnect dci)
    {
        if (dci == plannerEventList)
        {
            if (selectedPlannerEvent == null)
            {
                return;
            }
            openPlannerEvent(selectedPlannerEvent);
            selectedPlannerEvent = null;
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unexpected dci " + dci);
        }
    }

    @Override
    public boolean isBusy()
    {
        return true;
    }

    public boolean isScreenValid()
    {
        return true;
    }

    /**
     * Repeats the two refresh steps of onActivated so the counts, tiles and event list reflect the
     * current data.
     */
    @Override
    public void onResults(DataList connected)
    {
        refreshSummary();
        eventsPanel.refreshPanels();
    }

    public static boolean getShownHomeScreen()
    {
        return shownHomeScreen;
    }

    public PatientEvent getSelectedPlannerEvent()
    {
        return this.selectedPlannerEvent;
    }

    public void setSelectedPlannerEvent(PatientEvent event)
    {
        this.selectedPlannerEvent = event;
    }

    /**
     * Called from the constructor. Builds the left column (header with title, travel strip and
     * summary, then the event list) and the centre (logo above the tile grid). The tiles are
     * placed later by layoutTiles, because which tiles appear depends on the logged-on
     * organisation.
     */
    public void buildLayout()
    {
        setLayout(new BorderLayout(3, 0));
        add(leftPanel, BorderLayout.WEST);

        leftPanel.setLayout(new BorderLayout());
        ColumnWrapLayout columnLayout = new ColumnWrapLayout();
        columnLayout.setVerticalGap(0);
        columnLayout.setHorizontalGap(0);

        leftPanel.add(headerPanel, BorderLayout.NORTH);

        headerPanel.setLayout(columnLayout);
        headerBorderPanel.setBorder(
                BorderFactory.createMatteBorder(5, 5, 5, 5, WidgetUtils.PALE_BLUE_COLOR));
        headerPanel.add(headerBorderPanel);

        headerBorderPanel.setLayout(new BorderLayout(0, 0));
        headerBorderPanel.add(titleLabel);
        titleLabel.setPreferredSize(new Dimension(10, 25));
        titleLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);

        travelPanel.setLayout(new BorderLayout());
        travelPanel.setBorder(BorderFactory.createEmptyBorder(0, 7, 0, 5));
        travelPanel.add(travelTimeLabel, BorderLayout.CENTER);

        travelButtonsPanel.setLayout(new BaselineFlowLayout());
        startTravelButton.setText("Start Travel");
        travelButtonsPanel.add(startTravelButton);
        saveTravelButton.setText("Save");
        travelButtonsPanel.add(saveTravelButton);
        resetTravelButton.setText("Reset");
        travelButtonsPanel.add(resetTravelButton);
        travelButtonsPanel.setOpaque(false);

        travelPanel.add(travelButtonsPanel, BorderLayout.EAST);
        travelPanel.setOpaque(false);
        // Hidden until showTravelIfActive finds an organisation of a qualifying kind.
        travelPanel.setVisible(false);
        headerPanel.add(travelPanel);
        headerPanel.add(eventsPanel);

        leftPanel.add(plannerEventList, BorderLayout.CENTER);
        // Width 400 sets the left column's width in the WEST region; the height of 1 is left for
        // the CENTER region of leftPanel to stretch.
        plannerEventList.setPreferredSize(new Dimension(400, 1));
        plannerEventList.setSourceProperty("SelectedPlannerEvent");

        add(centrePanel, BorderLayout.CENTER);
        centrePanel.setLayout(new BorderLayout());
        patientsButton.setLabelText("Patients");
        centrePanel.add(logoLabel, BorderLayout.NORTH);
        logoLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        centrePanel.add(tilesPanel, BorderLayout.CENTER);
        tilesPanel.setLayout(tilesLayout);

        tasksButton.setLabelText("Tasks");
        plannerButton.setLabelText("Planner");
        tasksButton.setIcon(IconFactory.plainIcon("res\\windows\\homeScreen\\", "tasks.png"));
        patientsButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "patient.png"));
        plannerButton.setIcon(IconFactory.plainIcon("res\\windows\\homeScreen\\", "planner.png"));

        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setIcon(IconFactory.plainIcon("res\\windows\\homeScreen\\", "logo_new.png"));

        headerPanel.setOpaque(false);
        eventsPanel.setOpaque(false);
        plannerEventList.setOpaque(false);
        leftPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        caseloadsButton.setLabelText("Caseloads");
        caseloadsButton.setHtmlText("Download patients from a caseload.");
        caseloadsButton.setIcon(IconFactory.plainIcon("res\\windows\\homeScreen\\", "caseloads.png"));
        allocationsButton.setLabelText("Allocations");
        allocationsButton.setHtmlText("Download patients with an episode to a team or staff "
                + "member.");
        allocationsButton.setIcon(IconFactory.plainIcon("res\\windows\\homeScreen\\", "caseloads.png"));
        registerButton.setLabelText("Register");
        registerButton.setHtmlText("Register a new patient.");
        registerButton.setIcon(IconFactory.plainIcon("res\\windows\\homeScreen\\", "caseloads.png"));
        vehiclesButton.setLabelText("Vehicles");
        vehiclesButton.setIcon(IconFactory.plainIcon("res\\windows\\ooh\\", "vehicle.png"));
        casesButton.setLabelText("Cases");
        casesButton.setIcon(IconFactory.plainIcon("res\\windows\\ooh\\", "oohcases.png"));
    }

    private final BasePanel headerPanel = new BasePanel();
    private final BasePanel headerBorderPanel = new BasePanel();
    private final BasePanel travelPanel = new BasePanel();
    private final BasePanel travelButtonsPanel = new BasePanel();
    private final HomeSummaryPanel eventsPanel = new HomeSummaryPanel();
    private final PlannerEventList plannerEventList = new PlannerEventList();
    private final ValueLabel titleLabel = new ValueLabel();
    private final BasePanel centrePanel = new BasePanel();
    private final IconLabelButton patientsButton = new IconLabelButton();
    private final IconLabelButton tasksButton = new IconLabelButton();
    private final IconLabelButton plannerButton = new IconLabelButton();
    private final IconLabelButton caseloadsButton = new IconLabelButton();
    private final IconLabelButton registerButton = new IconLabelButton();
    private final IconLabelButton allocationsButton = new IconLabelButton();
    private final IconLabelButton casesButton = new IconLabelButton();
    private final IconLabelButton vehiclesButton = new IconLabelButton();
    private final ReusableLabel logoLabel = new ReusableLabel();
    private final BasePanel tilesPanel = new BasePanel();
    private final FadePanel fillPanel = new FadePanel();
    private final GridBagLayout tilesLayout = new GridBagLayout();
    private final BasePanel leftPanel = new BasePanel();
    private final ReusableLabel travelTimeLabel = new ReusableLabel();
    private final ScreenButton startTravelButton = new ScreenButton();
    private final ScreenButton saveTravelButton = new ScreenButton();
    private final ScreenButton resetTravelButton = new ScreenButton();

    /**
     * Filled through the event list's source property and consumed, then cleared, by onSelect.
     */
    private PatientEvent selectedPlannerEvent = null;
    /**
     * Non-null while a travel session is running; it drives the button state and the label text.
     */
    private TravelTime travelRecord = null;

    // Timer to update the travel label.
    private Timer travelTimer = null;
}
