/*
 * Wizard step that lets the user pick a staff member and a date range of under a week, asks the
 * server for that person's sessions, and shows each session that still has future slots as a
 * column of slot tiles. The staff picker and date fields are bound by property name to
 * staffMember, dateFrom and dateTo; the week buttons change those fields and call refreshBindings.
 * findSlots checks the fields, sends a SessionListMessage, prunes past slots and builds one header
 * cell and one slot column per session. Both booking paths push a BookingState onto the wizard
 * stored by load, so load must run before either.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Calendar;

import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import app.ui.windows.screen.widget.ActivityPicker;
import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.LabelledComponent;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TitledIconButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class FindSlotsScreen extends BaseFrame implements ChangeListener, WizardStep,EpisodeSelectionListener
{
	private StaffRole staffMember = null;
	private FuzzyDate dateFrom = null;
	private FuzzyDate dateTo = null;
	/**
	 * Set only in load; bookWithoutSlot and onEpisodeSelected both call pushStep on it.
	 */
	private BookingWizard requestSink = null;
	private Patient patient = null;

	public FindSlotsScreen()
	{
		// Any failure while building is logged and swallowed, so the screen is still created,
		// possibly with an incomplete layout.
		try
		{
			buildLayout();
			Border topBorder = WidgetUtils.edgeBorder(false, false,true, false);
			topPanel.setBorder(topBorder);
			int scrollThumbHeight = WidgetUtils.scrollbarThumbHeight();
			// rightPanel sits at the east end of the header row above slotsScroll. BorderLayout
			// stretches an east component to the row's height, so only the width of this preferred
			// size, taken from WidgetUtils.scrollbarThumbHeight(), has an effect.
			rightPanel.setPreferredSize(new Dimension(scrollThumbHeight, 1));
		}
		catch(Throwable error)
		{
			DiagnosticLog.logException(error);
		}
	}

	private void buildLayout()
	{
		setLayout(new BorderLayout(0, 0));
		ColumnWrapLayout topPanelLayout = new ColumnWrapLayout();
		topPanelLayout.setHorizontalGap(50);
		controlsPanel.setLayout(topPanelLayout);
		controlsPanel.add(staffField);
		controlsPanel.add(datesField);
		topPanel.setLayout(new BorderLayout(0, 0));
		topPanel.add(controlsPanel, BorderLayout.CENTER);
		add(topPanel, BorderLayout.NORTH);
		topPanel.add(buttonPanel,BorderLayout.EAST);
		ColumnWrapLayout buttonsLayout = new ColumnWrapLayout();
		buttonsLayout.setVerticalAlignment(SwingConstants.TOP);
		buttonPanel.setLayout(buttonsLayout);
		// These titles are also the strings onText compares, so a title and its case there must
		// change together.
		buttonPanel.add(findButton);
		findButton.setPreferredSize(new Dimension(170, 40));
		findButton.setTitle("Find Bookable Slots");
		buttonPanel.add(bookWithoutSlotButton);
		bookWithoutSlotButton.setPreferredSize(new Dimension(170, 40));
		bookWithoutSlotButton.setTitle("Book Without Slot");
		// Source property names bind to the getters and setters below (StaffRole, DFrom, DTo).
		// Renaming either side breaks the binding.
		staffList.setSourceProperty("StaffMember");
		BaselineFlowLayout datesPanelLayout = new BaselineFlowLayout();
		datesPanelLayout.setAlignment(FlowLayout.LEFT);
		datesPanel.setLayout(datesPanelLayout);
		dateFromField.setAllowFutureDates(true);
		dateFromField.setAllowPastDates(false);
		dateFromField.setSourceProperty("DFrom");
		datesPanel.add(dateFromField);

		toLabel.setText("to");
		datesPanel.add(toLabel);
		dateToField.setAllowPastDates(false);
		dateToField.setAllowFutureDates(true);
		dateToField.setSourceProperty("DTo");
		datesPanel.add(dateToField);
		datesPanel.add(previousWeekButton);
		previousWeekButton.setPreferredSize(new Dimension(100, 40));
		previousWeekButton.setTitle("Previous week");
		datesPanel.add(nextWeekButton);
		nextWeekButton.setPreferredSize(new Dimension(100, 40));
		nextWeekButton.setTitle("Next week");
		add(resultsPanel, BorderLayout.CENTER);
		BorderLayout resultsLayout = new BorderLayout(0, 0);
		resultsPanel.setLayout(resultsLayout);
		resultsPanel.add(resultsHeader,BorderLayout.NORTH);
		resultsPanel.add(slotsScroll, BorderLayout.CENTER);
		BorderLayout resultsHeaderLayout = new BorderLayout(0, 0);
		resultsHeader.setLayout(resultsHeaderLayout);
		// The header pane has both scrollbars disabled, so it moves only when stateChanged copies
		// the horizontal offset from slotsScroll.
		resultsHeader.add(eventsScroll, BorderLayout.CENTER);
		resultsHeader.add(rightPanel, BorderLayout.EAST);
		slotsPanel.setGhostText("Use the controls above to search for available slots");
		slotsPanel.setLayout(slotsLayout);
		eventsPanel.setLayout(eventsLayout);
	}

	private final BasePanel topPanel = new BasePanel();
	private final BasePanel controlsPanel = new BasePanel();
	private final BasePanel datesPanel = new BasePanel();
	private final ActivityPicker staffList = new ActivityPicker();
	private final LabelledComponent staffField = new LabelledComponent("Staff member", staffList, 120);
	private final LabelledComponent datesField = new LabelledComponent("Dates", datesPanel, 120);
	private final DateField dateFromField = new DateField();
	private final ReusableLabel toLabel = new ReusableLabel();
	private final DateField dateToField = new DateField();
	private final TitledIconButton previousWeekButton = new TitledIconButton(11.0f);
	private final TitledIconButton nextWeekButton = new TitledIconButton(11.0f);
	private final TitledIconButton findButton = new TitledIconButton(16.0f);
	private final TitledIconButton bookWithoutSlotButton = new TitledIconButton(16.0f);
	
	private final GridBagLayout slotsLayout = new GridBagLayout();
	private final GridBagLayout eventsLayout = new GridBagLayout();
	private final BasePanel slotsPanel = new BasePanel();
	private final AnimatedScrollPane slotsScroll = new AnimatedScrollPane(slotsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private final BasePanel rightPanel = new BasePanel();
	private final BasePanel resultsHeader = new BasePanel();
	private final BasePanel eventsPanel = new BasePanel();
	private final AnimatedScrollPane eventsScroll = new AnimatedScrollPane(eventsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	private final BasePanel resultsPanel = new BasePanel();
	private final BasePanel buttonPanel = new BasePanel();

	@Override
	public void onText(String value)
	{
		// Any string other than the four titles is only logged.
		if(value.equals("Next week"))
		{
			nextWeek();
		}
		else if(value.equals("Previous week"))
		{
			previousWeek();
		}
		else if(value.equals("Find Bookable Slots"))
		{
			findSlots();
		}
		else if(value.equals("Book Without Slot"))
		{
			bookWithoutSlot();
		}
		else
		{
			DiagnosticLog.logErrorMessage("Unexpected action command " + value);
		}
	}

	private void bookWithoutSlot()
	{
		// onActivated makes this button read-only, and the offline branch of findSlots is the only
		// place that unlocks it. The booking carries no slot and uses dateFrom as its date and
		// time.
		BookingState event = new BookingState();
		event.setPatient(patient);
		event.setStaffMember(staffMember);
		event.setDateTime(dateFrom);
		requestSink.pushStep(event);
	}

	private void findSlots()
	{
		// Checks run in order and stop at the first failure, showing its message next to the
		// offending widget; nothing is cleared or sent until all of them pass.
		if(staffMember == null)
		{
			WidgetUtils.showMessageAt(staffList, "You must choose a staff member.");
		}
		else if(FuzzyDate.isNullOrSpecial(dateFrom))
		{
			WidgetUtils.showMessageAt(dateFromField, "You must enter a date range.");
		}
		else if(FuzzyDate.isNullOrSpecial(dateTo))
		{
			WidgetUtils.showMessageAt(dateToField, "You must enter a date range.");
		}
		else if(dateFrom.isAfter(dateTo))
		{
			WidgetUtils.showMessageAt(dateToField, "The end date must be after the start date.");
		}
		else if(FuzzyDate.daysBetween(dateFrom, dateTo, 86400000L) >= 7)
		{
			WidgetUtils.showMessageAt(dateToField, "You cannot search over a period of more than 1 week.");
		}
		else
		{
			// Old cells and columns are removed before the request, so an offline or failed search
			// leaves the results area empty.
			slotsPanel.unInitAndRemoveAll();
			eventsPanel.unInitAndRemoveAll();
			String staffUnid = staffMember.getUniqueId();
			SessionListMessage request = new SessionListMessage(dateFrom,dateTo, staffUnid);
			ServerCallResult result = ApiRequests.sendRequest(request);
			// A retry status is treated as offline: no slots are shown, and booking without a slot
			// is unlocked.
			if(result.isRetryStatus())
			{
				WidgetUtils.showMessage("No slots could be found because you are currently offline.");
				bookWithoutSlotButton.setReadOnly(false);
			}
			else if(result.isSuccess())
			{
				SessionListReplyHandler response = (SessionListReplyHandler)result.getPayload();
				DataList sessions = response.getSessions();
				// Past slots are dropped before the empty check, so a reply in which every slot
				// has already started counts as no free slots.
				removeEmptySlots(sessions);
				if(CollectionUtils.isEmpty(sessions))
				{
					WidgetUtils.showMessage("There were no free slots found for the selected staff member and dates.");
				}
				else
				{
					showSlots(sessions);
				}
			}
			else
			{
				WidgetUtils.showMessage("No slots could be found because an error occurred.");
			}
			// All three outcomes end here, with the slot grid scrolled back to its top-left corner
			// and the panel revalidated for its new children.
			slotsScroll.scrollToPosition(0, 0);
			validate();
			repaint();
		}
	}

	/**
	 * Both loops run backwards so that removing index j or i does not shift entries not yet
	 * visited. Slots starting before now are removed from each session's own list, and then
	 * sessions left with no slots are removed, all in place in the reply's lists. Example: at
	 * 09:30, a session with 09:00 and 10:00 slots keeps only 10:00, and a session whose only slot
	 * is at 08:00 is removed.
	 */
	private void removeEmptySlots(DataList sessions)
	{
		FuzzyDate now = FuzzyDate.now();
		int sessionCount = sessions.size();
		for(int i = sessionCount - 1;i >= 0;i--)
		{
			Session4 nextSession = (Session4)sessions.get(i);
			DataList slots = nextSession.getSlots();
			int nextSlotCount = slots.size();
			for(int j = nextSlotCount - 1;j >= 0;j--)
			{
				SessionSlot nextSlot = (SessionSlot)slots.get(j);
				if(nextSlot.getStart().isBefore(now))
				{
					slots.remove(j);
				}
			}
			if(CollectionUtils.isEmpty(slots))
			{
				sessions.remove(i);
			}
		}
	}

	private void showSlots(DataList sessions)
	{
		// Sessions are sorted by start time so the columns run in time order; index i in both
		// grids refers to the same session.
		sessions.sortBy(Session4.SESSION_START_KEY);
		int columnCount = sessions.size();
		WidgetUtils.setupGridBag(1, columnCount,slotsLayout);
		WidgetUtils.setupGridBag(1, columnCount,eventsLayout);
		DataList columns = new DataList();
		for(int i = 0;i < columnCount;i++)
		{
			Session4 nextSession = (Session4)sessions.get(i);
			SlotCell nextSlotCell = new SlotCell();
			SlotColumn nextColumn = new SlotColumn();
			nextSlotCell.setSlot(nextSession);
			// Each tile is given this screen as its EpisodeSelectionListener, whose callback is
			// onEpisodeSelected.
			nextColumn.showOptions(nextSession,this);
			GridBagConstraints constraints = WidgetUtils.defaultGridConstraints(1, i);
			GridBagConstraints slotConstraints = WidgetUtils.defaultGridConstraints(1, i);
			eventsPanel.add(nextSlotCell, constraints);
			slotsPanel.add(nextColumn, slotConstraints);
			columns.add(nextSlotCell);
			columns.add(nextColumn);
		}
		WidgetUtils.equalizeWidths(columns);
	}

	private void nextWeek()
	{
		// With no end date, the next week starts today. Otherwise dateFrom takes over the old
		// dateTo object, which is shifted forward one day in place, and dateTo becomes a separate
		// copy six days later. Example: 8th–14th becomes 15th–21st.
		if(FuzzyDate.isNullOrSpecial(dateTo))
		{
			dateFrom = FuzzyDate.startOfToday();
		}
		else
		{
			dateFrom = dateTo;
			dateFrom.add(1, Calendar.DATE);
		}
		dateTo = FuzzyDate.copyOf(dateFrom);
		dateTo.add(6, Calendar.DATE);
		refreshBindings();
	}

	private void previousWeek()
	{
		// The new week ends the day before the current start and begins six days earlier, reusing
		// the old dateFrom object as dateTo. If that start falls in the past, the range is reset
		// to today through six days on. Example with today as the 8th: 10th–16th gives 3rd–9th,
		// which is in the past, so the result is 8th–14th.
		if(FuzzyDate.isNullOrSpecial(dateFrom))
		{
			dateTo = FuzzyDate.offsetFromToday(6, Calendar.DATE);
		}
		else
		{
			dateTo = dateFrom;
			dateTo.add(-1, Calendar.DATE);
		}
		dateFrom = FuzzyDate.copyOf(dateTo);
		dateFrom.add(-6, Calendar.DATE);
		if(FuzzyDate.isInPast(dateFrom))
		{
			dateFrom = FuzzyDate.startOfToday();
			dateTo = FuzzyDate.offsetFromToday(6, Calendar.DATE);
		}
		refreshBindings();
	}

	/**
	 * value must be a Patient. onActivated resets the fields before refreshBindings copies them
	 * into the widgets.
	 */
	@Override
	public void load(Object value, BookingWizard requestSink)
	{
		this.requestSink = requestSink;
		patient = (Patient)value;
		onActivated();
		refreshBindings();
	}

	@Override
	public void onActivated()
	{
		// Staff holding the SeesPatients permission are listed with the logged-in member moved to
		// the front, removed first so it appears only once, and that member is preselected.
		DataList staff = StaffRole.listWithPermission("SeesPatients");
		staffMember = Session2.getStaffMember();
		staff.remove(staffMember);
		staff.add(0, staffMember);
		staffList.setListData(staff);
		// Each activation resets the range and discards any earlier choice.
		dateFrom = FuzzyDate.startOfToday();
		dateTo = FuzzyDate.offsetFromToday(6, Calendar.DATE);
		// Added on each activation and removed in unInit; it is what drives stateChanged.
		slotsScroll.addViewportListener(FindSlotsScreen.this);
		bookWithoutSlotButton.setReadOnly(true);
	}

	@Override
	public void unInit()
	{
		super.unInit();
		slotsScroll.removeViewportListener(this);
	}

	@Override
	public boolean isBusy()
	{
		return false;
	}

	@Override
	public String getTitle()
	{
		return "Find Available Slot";
	}

	public StaffRole getStaffMember()
	{
		return staffMember;
	}

	public void setStaffMember(StaffRole staffMember)
	{
		this.staffMember = staffMember;
	}

	public FuzzyDate getDFrom()
	{
		return dateFrom;
	}

	public void setDFrom(FuzzyDate from)
	{
		dateFrom = from;
	}

	public FuzzyDate getDTo()
	{
		return dateTo;
	}

	public void setDTo(FuzzyDate to)
	{
		dateTo = to;
	}

	@Override
	public void onEpisodeSelected(SessionSlot slot, Session4 session)
	{
		// Unlike bookWithoutSlot, this booking carries the chosen slot and its session but sets no
		// staff member or date.
		BookingState event = new BookingState();
		event.setPatient(patient);
		event.setSlot(slot);
		event.setVisit(session);
		requestSink.pushStep(event);
	}

	@Override
	public void stateChanged(ChangeEvent details)
	{
		// keep the session header row scrolled in step with the slot columns
		int position = slotsScroll.getScrollX();
		eventsScroll.scrollToPosition(position, 0);
	}
}
