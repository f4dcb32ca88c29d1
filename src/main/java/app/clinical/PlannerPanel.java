/*
 * Planner screen that lists the patient visits and appointments for one day, chosen from a strip
 * running from yesterday to six days ahead and filtered by status, and shows the selected event's
 * details beside the list. The day strip, status filter and event list are bound by property name
 * to dateSelected, filter and selectedEvent, and onSelect reacts to each by reloading through
 * loadSelectedDay and rebuilding the detail panel. onActivated recomputes the dates and labels,
 * resets both selections, registers with EntityDatabase and loads today; unInit removes those
 * listeners. onResults refreshes the selection and the list when results containing visits or
 * appointments arrive.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.beans.Beans;

import javax.swing.BorderFactory;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataToggleButton;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class PlannerPanel extends BaseFrame implements SelectionListener,ResultListener
{
	/**
	 * Bound to eventList through the SelectedEvent property; loadEvents and onResults also replace
	 * it.
	 */
	private PatientEvent selectedEvent = null;
	/**
	 * Holds one of the day commands matched in loadSelectedDay; resetFilters sets it back to
	 * Today.
	 */
	private String dateSelected = "Today";
	/**
	 * Status passed to PatientEvent.filterByStatus, bound to the All, Pending and Finished radio
	 * group.
	 */
	private String filter = "Pending";
	/**
	 * Offsets from today: yesterday is -1 and day2 to day7 are +1 to +6. They are computed when
	 * the panel is built and again each time it is activated.
	 */
	private FuzzyDate yesterday = FuzzyDate.ofDate(-1, 5);
	private FuzzyDate today = FuzzyDate.startOfToday();
	private FuzzyDate day2 = FuzzyDate.ofDate(1, 5);
	private FuzzyDate day3 = FuzzyDate.ofDate(2, 5);
	private FuzzyDate day4 = FuzzyDate.ofDate(3, 5);
	private FuzzyDate day5 = FuzzyDate.ofDate(4, 5);
	private FuzzyDate day6 = FuzzyDate.ofDate(5, 5);
	private FuzzyDate day7 = FuzzyDate.ofDate(6, 5);

	public PlannerPanel()
	{
		try
		{
			buildLayout();
			// At design time in a GUI builder only the layout is built; fonts and selection
			// listeners are attached only at run time.
			if (!Beans.isDesignTime())
			{
				applyFonts();
				dayStrip.addSelectionListener(this);
				eventList.setListener(this);
			}
		}
		catch(Throwable error)
		{
			DiagnosticLog.logException(error);
		}
	}

	private void buildLayout()
	{
		setLayout(new BorderLayout(0, 0));

		leftPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		sidePanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);

		dayStrip.setBorder(null);
		dayStrip.setPreferredSize(new Dimension(10, 50));
		add(headerPanel, BorderLayout.NORTH);
		// GridLayout uses the row count when it is non-zero and derives the number of columns from
		// the children, so the eight day buttons form one row of eight.
		dayStrip.setLayout(new GridLayout(1, 7, 0, 0));
		todayButton.setActionCommand("Yesterday");
		todayButton.setActionCommand("Today");
		dayStrip.add(yesterdayButton);
		dayStrip.add(todayButton);
		dayStrip.add(day2Button);
		dayStrip.add(day3Button);
		dayStrip.add(day4Button);
		dayStrip.add(day5Button);
		dayStrip.add(day6Button);
		dayStrip.add(day7Button);
		BorderLayout topLayout = new BorderLayout();
		topLayout.setHgap(5);
		topLayout.setVgap(5);
		headerPanel.setLayout(topLayout);
		headerPanel.add(dayStrip, BorderLayout.CENTER);
		headerPanel.add(menuPanel, BorderLayout.EAST);
		menuPanel.setLayout(new BorderLayout());
		menuPanel.add(menuButton, BorderLayout.CENTER);
		yesterdayButton.setText("Yesterday");
		todayButton.setText("Today");
		// These commands are the values loadSelectedDay compares dateSelected with; the visible
		// text of these buttons is replaced by weekday names in updateDayLabels.
		day2Button.setActionCommand("Day 2");
		day3Button.setActionCommand("Day 3");
		day4Button.setActionCommand("Day 4");
		day5Button.setActionCommand("Day 5");
		day6Button.setActionCommand("Day 6");
		day7Button.setActionCommand("Day 7");
		add(eventsArea, BorderLayout.CENTER);
		add(sidePanel,BorderLayout.EAST);
		eventsArea.setLayout(new BorderLayout(0, 0));
		eventsArea.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.GRAY));
		eventsArea.add(leftPanel, BorderLayout.WEST);
		eventsArea.add(detailPanel, BorderLayout.CENTER);
		detailPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		detailPanel.setLayout(new BorderLayout(0, 0));
		leftPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.GRAY));
		leftPanel.setLayout(new BorderLayout());
		leftPanel.add(filterPanel, BorderLayout.NORTH);
		filterPanel.setPreferredSize(new Dimension(10, 30));
		filterPanel.add(allButton);
		filterPanel.add(pendingButton);
		filterPanel.add(finishedButton);
		filterPanel.setSourceProperty("Filter");
		filterPanel.setBorder(new EmptyBorder(0, 5, 5, 5));
		filterPanel.addSelectionListener(PlannerPanel.this);
		filterPanel.setLayout(new GridLayout(1, 3, 5, 5));
		filterPanel.setOpaque(false);
		finishedButton.setForeground(WidgetUtils.DARK_BLUE_COLOR);
		pendingButton.setForeground(WidgetUtils.DARK_BLUE_COLOR);
		allButton.setForeground(WidgetUtils.DARK_BLUE_COLOR);
		eventList.setPreferredSize(new Dimension(400, 1));
		// SelectedEvent, DateSelected and the Filter property above bind to the matching getter
		// and setter pairs below, so renaming either side breaks the link.
		eventList.setSourceProperty("SelectedEvent");
		dayStrip.setSourceProperty("DateSelected");
		eventsArea.setGhostText("Please select a visit or appointment.");
		bookVisitButton.setText("Book Visit");
		bookAppointmentButton.setText("Book Appointment");
		leftPanel.add(eventList, BorderLayout.CENTER);
		sidePanel.setPreferredSize(new Dimension(200, 0));
		ColumnWrapLayout sidePanelLayout = new ColumnWrapLayout();
		sidePanelLayout.setVerticalGap(2);
		sidePanelLayout.setHorizontalGap(0);
		sidePanel.setLayout(sidePanelLayout);
		// Hidden until the menu toggle is selected; onText then shows or hides it to match the
		// toggle.
		sidePanel.setVisible(false);
		sidePanel.add(refreshButton);
		sidePanel.add(bookVisitButton);
		sidePanel.add(bookAppointmentButton);
		menuButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "Menu.png"));
		menuButton.setPreferredSize(new Dimension(50, 9));
		menuButton.setOpaque(false);
		menuButton.setActionCommand("Menu");
		menuButton.setNotifyParent(true);
		refreshButton.setText("Refresh");
	}

	private final RadioGroupPanel dayStrip = new RadioGroupPanel();
	private final DataToggleButton yesterdayButton = new DataToggleButton();
	private final DataToggleButton todayButton = new DataToggleButton();
	private final DataToggleButton day2Button = new DataToggleButton();
	private final DataToggleButton day3Button = new DataToggleButton();
	private final DataToggleButton day4Button = new DataToggleButton();
	private final DataToggleButton day5Button = new DataToggleButton();
	private final DataToggleButton day6Button = new DataToggleButton();
	private final DataToggleButton day7Button = new DataToggleButton();
	private final RadioGroupPanel filterPanel = new RadioGroupPanel();
	private final TextRadioButton allButton = new TextRadioButton("All");
	private final TextRadioButton pendingButton = new TextRadioButton("Pending");
	private final TextRadioButton finishedButton = new TextRadioButton("Finished");
	private final BasePanel eventsArea = new BasePanel();
	private final BasePanel leftPanel = new BasePanel();
	private final PlannerEventList eventList = new PlannerEventList();
	private final BasePanel menuPanel = new BasePanel();
	private final BasePanel sidePanel = new BasePanel();
	private final BasePanel headerPanel = new BasePanel();
	private final ScreenButton bookVisitButton = new ScreenButton();
	private final DataToggleButton menuButton = new DataToggleButton();
	private final ScreenButton refreshButton = new ScreenButton();
	private final BasePanel detailPanel = new BasePanel();
	private final ScreenButton bookAppointmentButton = new ScreenButton();

	private void applyFonts()
	{
		WidgetUtils.setFontSize(yesterdayButton, 16.0f);
		WidgetUtils.setFontSize(todayButton, 16.0f);
		WidgetUtils.setFontSize(day2Button, 16.0f);
		WidgetUtils.setFontSize(day3Button, 16.0f);
		WidgetUtils.setFontSize(day4Button, 16.0f);
		WidgetUtils.setFontSize(day5Button, 16.0f);
		WidgetUtils.setFontSize(day6Button, 16.0f);
		WidgetUtils.setFontSize(day7Button, 16.0f);
		WidgetUtils.setFontSize(bookVisitButton, 16.0f);
		WidgetUtils.setFontSize(refreshButton, 16.0f);
		WidgetUtils.setFontSize(bookAppointmentButton, 16.0f);
	}

	@Override
	public String getTitle()
	{
		return "Planner";
	}

	@Override
	public boolean isBusy()
	{
		return true;
	}

	@Override
	public void onActivated()
	{
		// No shown code makes these buttons visible again once they are hidden here.
		if(Session2.isOnlineAccessAllowed())
		{
			bookAppointmentButton.setVisible(false);
			bookVisitButton.setVisible(false);
		}
		// The order matters: dates are computed first, then the labels that are built from them,
		// then the filters are reset so the first load uses Today and Pending, matching
		// loadEvents(today) below.
		refreshDates();
		updateDayLabels();
		resetFilters();
		// Both registrations are undone in unInit.
		EntityDatabase.getInstance().addListener(this, 1);
		EntityDatabase.getInstance().addListener(this, 33);
		loadEvents(today);
		showSelectedDetail();
	}

	@Override
	public void unInit()
	{
		EntityDatabase.getInstance().removeListener(this, 1);
		EntityDatabase.getInstance().removeListener(this, 33);
		super.unInit();
	}

	private void refreshDates()
	{
		// Uses the same offsets as the field initializers and is rerun on each activation, so the
		// strip follows the current day.
		yesterday = FuzzyDate.ofDate(-1, 5);
		today = FuzzyDate.startOfToday();
		day2 = FuzzyDate.ofDate(1, 5);
		day3 = FuzzyDate.ofDate(2, 5);
		day4 = FuzzyDate.ofDate(3, 5);
		day5 = FuzzyDate.ofDate(4, 5);
		day6 = FuzzyDate.ofDate(5, 5);
		day7 = FuzzyDate.ofDate(6, 5);
	}

	private void resetFilters()
	{
		dateSelected = "Today";
		dayStrip.resetSelection();
		filter = "Pending";
		filterPanel.resetSelection();
	}

	public void loadSelectedDay()
	{
		// Maps each day command to its stored date. An unknown value is only logged, and the list
		// keeps its previous contents.
		if(dateSelected.equals("Today"))
		{
			loadEvents(today);
		}
		else if(dateSelected.equals("Day 2"))
		{
			loadEvents(day2);
		}
		else if(dateSelected.equals("Day 3"))
		{
			loadEvents(day3);
		}
		else if(dateSelected.equals("Day 4"))
		{
			loadEvents(day4);
		}
		else if(dateSelected.equals("Day 5"))
		{
			loadEvents(day5);
		}
		else if(dateSelected.equals("Day 6"))
		{			
			loadEvents(day6);
		}
		else if(dateSelected.equals("Day 7"))
		{						
			loadEvents(day7);
		}
		else if(dateSelected.equals("Yesterday"))
		{
			loadEvents(yesterday);
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected dateSelected -" + dateSelected);
		}
	}

	private void updateDayLabels()
	{
		// Yesterday and Today keep fixed text; the other six buttons show the weekday name of
		// their date, which changes as refreshDates moves the dates.
		String day2Label = day2.getDayName();
		String day3Label = day3.getDayName();
		String day4label = day4.getDayName();
		String day5Label = day5.getDayName();
		String day6Label = day6.getDayName();
		String day7Label = day7.getDayName();
		day2Button.setText(day2Label);
		day3Button.setText(day3Label);
		day4Button.setText(day4label);
		day5Button.setText(day5Label);
		day6Button.setText(day6Label);
		day7Button.setText(day7Label);
	}

	private void loadEvents(FuzzyDate selectedDate)
	{
		// chooseSelection picks the selection from the new list given the previous one, so
		// changing the day or filter can change selectedEvent before showSelectedDetail runs.
		DataList visits = PatientEvent.filterByStatus(filter, selectedDate);
		visits.sortBy(PatientEvent.SORT_BY_DATE_AND_NAME);
		selectedEvent = SelectionUtil.chooseSelection(visits, selectedEvent);
		eventList.populate(visits, true);
		eventList.resetHighlight();
		repaint();
	}

	@Override
	public void onSelect(DataConnect connect)
	{
		// For the event list only the detail is redrawn; day and filter changes first reload the
		// list, which can replace selectedEvent.
		if(connect == eventList)
		{
			showSelectedDetail();
		}
		else if(connect == dayStrip)
		{
			loadSelectedDay();
			showSelectedDetail();
		}
		else if(connect == filterPanel)
		{
			loadSelectedDay();
			showSelectedDetail();
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected dci: " + connect);
		}
	}

	private void showSelectedDetail()
	{
		// The detail panel is rebuilt from scratch on every call: old content is uninitialised and
		// removed, then a panel type is picked from the event's class, VisitEventPanel for Visit
		// and RotaEventPanel for Appointment5.
		detailPanel.unInitAndRemoveAll();
		if(selectedEvent == null)
		{
			validate();
			repaint();
		}
		else
		{
			EventDetailPanel eventDetail = null;
			if(selectedEvent instanceof Visit)
			{
				eventDetail = new VisitEventPanel();
			}
			else if(selectedEvent instanceof Appointment5)
			{
				eventDetail = new RotaEventPanel();
			}
			else
			{
				Class eventClass = selectedEvent.getClass();
				DiagnosticLog.logErrorMessage("Unnexpected selected event " + eventClass.getName());
			}
			detailPanel.add(eventDetail, BorderLayout.CENTER);
			eventDetail.showEvent(selectedEvent);
			validate();
			repaint();
		}
	}

	@Override
	public void onResults(DataList results)
	{
		// Only the first result's type decides whether the batch concerns visits or appointments.
		Entity first = (Entity)results.getFirst();
		if(first instanceof Visit || first instanceof Appointment5)
		{
			int eventCount = results.size();
			for(int i = 0;i < eventCount;i++)
			{
				PatientEvent nextEvent = (PatientEvent)results.get(i);
				// A fresh result equal to the current selection replaces it, so the detail panel
				// shows the updated object; the day list is then reloaded in full.
				if(selectedEvent != null)
				{
					if(selectedEvent.equals(nextEvent))
					{
						selectedEvent = nextEvent;
						showSelectedDetail();
					}
				}
			}
			loadSelectedDay();
		}
	}

	@Override
	public void onText(String value)
	{
		// Values match the button texts and menuButton's action command set in buildLayout; each
		// booking choice opens a new wizard screen.
		if(value.equals("Book Visit"))
		{
			MainWindow.showScreen(new BookVisitWizard());
		}
		else if(value.equals("Menu"))
		{
			// The side panel follows the toggle state, so a second press hides it again.
			boolean visible = menuButton.isSelected();
			sidePanel.setVisible(visible);
		}
		else if(value.equals("Refresh"))
		{
			PatientEvent.refreshScreen();
		}
		else if(value.equals("Book Appointment"))
		{
			MainWindow.showScreen(new BookAppointmentWizard());
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected actionCommand -" + value);
		}
	}

	public PatientEvent getSelectedEvent()
	{
		return selectedEvent;
	}

	public void setSelectedEvent(PatientEvent selected)
	{
		selectedEvent = selected;
	}

	public String getDateSelected()
	{
		return dateSelected;
	}

	public void setDateSelected(String selected)
	{
		dateSelected = selected;
	}

	public String getFilter()
	{
		return filter;
	}

	public void setFilter(String f)
	{
		filter = f;
	}

	@Override
	public boolean isReusable()
	{
		return true;
	}
}
