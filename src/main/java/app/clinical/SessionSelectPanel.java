/*
 * Screen for choosing one of an organisation's appointment sessions by date. createLayout stacks
 * the organisation details, a date selector bound to this screen's SelectedDate property, and a
 * session list. onShown starts a background load. filterSessions passes allSessions through
 * sessionFilterSettings, groups the matches by session date into sessionFilter, and tells the date
 * selector which dates have sessions. Date changes reach onSelect only between onResume and
 * onPause, which add and remove the listener, and each change refreshes the list from
 * sessionFilter.
 */
package app.clinical;

public class SessionSelectPanel extends MobileScreen implements SelectionListener
{
    Organisation organisation = null;
    DateRangeView dateSelector = null;

    private SessionBookingPicker sessionPanel = null;

    FuzzyDate selectedDate = DateTime2.now();
    private DateSet visibleSessions = new DateSet();
    FuzzyDate rangeDate = DateTime2.ofDate(14,6);

    /**
     * Filtered sessions keyed by session date; filterSessions replaces this map wholesale each
     * time it runs.
     */
    private KeyValueMap sessionFilter = new KeyValueMap();

    DataList allSessions = new DataList();
    SpecialtyFilter sessionFilterSettings = new SpecialtyFilter();

    public SessionSelectPanel(Organisation organisation)
    {
        this.organisation = organisation;
        setTitleTx2("Select Session");
    }

    @Override
    public Toggleable createLayout()
    {
        FlexBox box = newFlexRow(Orientation.VERTICAL);
        box.setSpacing(3);

        OrganisationDetailsPanel details = new OrganisationDetailsPanel(this,organisation,true,false);

        box.addChild(details);
        details.setTitle(organisation.getExtensions().getDisplayText("ListSlots"));

        dateSelector = newDate();
        dateSelector.setSourceObject(this);
        dateSelector.setSourceProperty("SelectedDate");
        // The selectable range runs from now to rangeDate, and the available dates come from
        // visibleSessions, which stays empty until filterSessions runs.
        dateSelector.setRange(DateTime2.now(), rangeDate);
        dateSelector.setAvailableDates(visibleSessions);
        box.addChild(dateSelector);

        Panel simplePanel = newVerticalBox();
        simplePanel.setMargins(Spacing.DEFAULT_MARGIN, Spacing.DEFAULT_MARGIN, Spacing.DEFAULT_MARGIN, Spacing.DEFAULT_MARGIN);
        sessionPanel = new SessionBookingPicker(this);
        simplePanel.bindModel(newList(sessionPanel));
        box.addChild(simplePanel);

        return box;
    }

    @Override
    public void onShown()
    {
        loadSessions();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        dateSelector.addChangeListener(this);
        finishLater();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        dateSelector.removeChangeListener(this);
    }

    @Override
    public void onSelect(DataConnect changeEvent)
    {
        if (changeEvent == dateSelector)
            updateSessionList();
        else
            DataConnectAdapter.reportUnrecognised(changeEvent);
    }

    /**
     * Show the sessions for the selected date.
     */

    private void updateSessionList()
    {
        // Reads the date the selector has written into selectedDate through the bound property and
        // shows that date's sessions.
        DataList objectList = sessionFilter.getList(selectedDate);
        sessionPanel.setSessions(objectList);
    }

    /**
     * Needs dateSelector, so it can only run after createLayout. For example, if three sessions
     * are loaded and two on the same date pass the filter, the result is one key holding two
     * sessions and one available date.
     */
    final void filterSessions()
    {
        DataList listSessions = new DataList();
        for (int i = 0; i < allSessions.size(); i++)
        {
            Session4 session = (Session4) allSessions.get(i);
            if (sessionFilterSettings.matches(session))
            {
                listSessions.add(session);
            }
        }

        sessionFilter = KeyValueMap.groupBy(listSessions, Session4.SESSION_DATE_KEY);
        visibleSessions = new DateSet();
        for (Object date : sessionFilter.uniqueKeys())
        {
            visibleSessions.add((FuzzyDate) date);
        }
        dateSelector.setAvailableDates(visibleSessions);

        updateSessionList();
    }

    private void loadSessions()
    {
        BackgroundTasks.runInBackground(new AppointmentsLoader(this), new AppointmentListener(this), "Retrieving available appointment sessions");
    }

    @Override
    public DataList getToolbarButtonsImpl()
    {
        DataList list = new DataList();
        String iconName = "filter";
        // The filled icon marks that filter settings are active.
        if (sessionFilterSettings.isSet())
            iconName = "filter_filled";

        list.add(SearchToolbarButton.create(iconName, "Filters", ToolbarVisibility.ALWAYS, false));
        return list;
    }

    @Override
    public boolean handleCustomButton(String action)
    {
        if (action.equals("Filters"))
        {
            FilterDialog.show(allSessions, sessionFilterSettings, new ModelUpdater(this));
            return true;
        }
        // Any other action falls through to the base class's handleAction, and its result is
        // returned.
        return super.handleAction(action);
    }

    public FuzzyDate getSelectedDate()
    {
        return selectedDate;
    }

    public void setSelectedDate(FuzzyDate d)
    {
        selectedDate = d;
    }

    public Organisation getOrganisation()
    {
        return organisation;
    }

    public static void show(Organisation organisation)
    {
        ScreenNavigator.open(new SessionSelectPanel(organisation));
    }
}
