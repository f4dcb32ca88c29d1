package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.HashSet;

import javax.swing.Box;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.TitledIconButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * A scrollable list of patient events, with a date timeline on the side and a
 * search and filter bar on top. Large lists are split into pages.
 */
public class EventTimelinePanel extends BaseScreen implements
		ComponentListener, ChangeListener, DocumentListener, TextListener,
		SelectionListener, SourceObject, DateSelectionListener {

	/**
	 * Number of events per page. showEvents splits the sorted events into groups of this size and
	 * shows one group at a time.
	 */
	private static final int pageSize = 100;
	/**
	 * These strings are both the radio button texts and the stored template display mode.
	 * populateEvents compares the mode with showTemplates.
	 */
	public static final String showCodedEntries = "Show Coded Entries";
	public static final String showTemplates = "Show Templates";

	/* the action buttons to show in the top bar */
	private DataList patientActionButtons = null;

	/* the controller to be notified when the user presses a button */
	private RecordScreen controller = null;
	private String screenTitle = null;
	private DataList eventPanels=new DataList();
	private DataList searchMatches = new DataList();
	/**
	 * Panels hidden by the last applyFilter call. applySearch reads it to count matches that are
	 * filtered out.
	 */
	private HashSet filteredOutPanels= new HashSet();
	/**
	 * Time of the last search or filter edit, in milliseconds. A queued FilterUpdateTask carrying
	 * an older time does nothing.
	 */
	long lastChangeTime = -1;
	/**
	 * Backing values for the "DummyTextSearch" and "DummyTextFilter" source properties of the two
	 * text fields.
	 */
	private String dummyTextSearch = "";
	private String dummyTextFilter = "";
	
	/* Because records can contain lots of events, we split them into pages */
	private DataList eventGroups = null;
	
	/* the index of the group of events shown on the screen for now */
	private int selectedGroup = 0;
	
	/* true once the event container has been taken out of the scroll pane */
	private boolean detached=false;

	/* the parent encounter */
	private Patient encounter = null;

	/* the mode for showing templates : Show Templates or Show Coded Entries */
	private String templateDisplayMode = EventTimelinePanel.showTemplates;
	
	/**
	 * Package-visible so the queued tasks in this package can reach it.
	 */
	final BasePanel eventContainer = new BasePanel();
	private final AnimatedScrollPane eventScrollPane = new AnimatedScrollPane(eventContainer, ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	private final ColumnWrapLayout eventLayout = new ColumnWrapLayout();
	final DateTimelinePanel eventListView = new DateTimelinePanel();
	private final BasePanel filterBar = new BasePanel();
	final DataTextField searchField = new DataTextField(true);
	final DataTextField filterField = new DataTextField(true);
	private final ScreenButton nextButton = new ScreenButton();
	private final ScreenButton previousButton = new ScreenButton();
	private final ReusableLabel matchCountLabel = new ReusableLabel();
	private final ScreenButton expandAllButton = new ScreenButton();
	private final ScreenButton contractAllButton = new ScreenButton();
	private final BasePanel searchRow = new BasePanel();
	private final BasePanel buttonRow = new BasePanel();
	private final ReusableLabel filteredNote = new ReusableLabel();
	private final BasePanel emptyMessage = new BasePanel();
	/* The toggle buttons to change the template display mode */
	private final ReusableLabel templateModeLabel = new ReusableLabel();
	private final RadioGroupPanel templateModeToggle = new RadioGroupPanel();
	private final TextRadioButton showTemplatesOption = new TextRadioButton(
			EventTimelinePanel.showTemplates);
	private final TextRadioButton showCodedOption = new TextRadioButton(
			EventTimelinePanel.showCodedEntries);
	private final Component spacer = Box.createHorizontalStrut(20);

	/**
	 * Build the panel
	 */
	public EventTimelinePanel() {
		// Any failure while building is logged rather than thrown, so the panel is still created.
		try {
			buildLayout();

			/* used to be notified when the user scrolls, so that we show the correct events */
			addComponentListener(this);
			eventScrollPane.getViewport().addChangeListener(this);

			/* hide the filter until the user starts editing */
			filterBar.setVisible(false);

			// The cast picks the DocumentListener form, because this class is also a TextListener.
			// Every edit then goes through scheduleFilter.
			filterField.addTextListener((DocumentListener) this);
			searchField.addTextListener((DocumentListener) this);
			
			filterBar.setOpaque(false);
			// Choosing a mode calls onSelect, which saves the mode and rebuilds the current page.
			templateModeToggle.addSelectionListener(this);
			
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}

	}

	private void buildLayout() {
		setLayout(new BorderLayout(0, 0));

		eventContainer.setLayout(eventLayout);
		eventContainer.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		add(eventScrollPane, BorderLayout.CENTER);

		add(eventListView, BorderLayout.WEST);
		add(filterBar, BorderLayout.NORTH);

		FlowLayout searchRowLayout = new FlowLayout(FlowLayout.LEFT);
		FlowLayout buttonRowLayout = new FlowLayout(FlowLayout.LEFT);
		buttonRowLayout.setHgap(5);
		buttonRowLayout.setVgap(2);

		filterField.setPreferredSize(new Dimension(210, 30));
		searchField.setPreferredSize(new Dimension(210, 30));
		
		filterField.setSavedText("Filter");
		searchField.setSavedText("Search");
		
		nextButton.setText("Next");
		previousButton.setText("Previous");

		// These property names match the getDummyTextSearch/setDummyTextSearch and
		// getDummyTextFilter/setDummyTextFilter accessors.
		searchField.setSourceProperty("DummyTextSearch");
		filterField.setSourceProperty("DummyTextFilter");

		filterBar.setLayout(new BorderLayout(0, 0));
		filterBar.add(searchRow, BorderLayout.NORTH);
		filterBar.add(buttonRow);

		searchRow.setLayout(searchRowLayout);
		searchRow.add(filterField);
		searchRow.add(searchField);
		searchRow.add(previousButton);
		searchRow.add(nextButton);
		searchRow.add(matchCountLabel);
		
		buttonRow.setLayout(buttonRowLayout);
		buttonRow.add(expandAllButton);
		buttonRow.add(contractAllButton);
		buttonRow.add(spacer);
		buttonRow.add(templateModeLabel);
		buttonRow.add(templateModeToggle);
		buttonRow.add(filteredNote);

		filteredNote.setVisible(false);
		filteredNote.setForeground(WidgetUtils.ERROR_COLOR);
		filteredNote
				.setText("Only the entries currently shown will be searched/filtered.");

		expandAllButton.setText("Expand All");
		contractAllButton.setText("Contract All");

		// Bound to getTemplateDisplayMode/setTemplateDisplayMode. The option texts are the two
		// mode constants.
		templateModeToggle.setSourceProperty("TemplateDisplayMode");
		templateModeToggle.add(showTemplatesOption);
		templateModeToggle.add(showCodedOption);

		templateModeLabel.setText("Template display mode");

		showTemplatesOption.setText(EventTimelinePanel.showTemplates);
		showCodedOption.setText(EventTimelinePanel.showCodedEntries);

		emptyMessage.setGhostText("There are no entries to show.");
		emptyMessage.setPreferredSize(new Dimension(0, 40));
		emptyMessage.setOpaque(false);

		// Every buildGroupHeaders call adds this to the container again. It is shown only when
		// there is nothing to show.
		emptyMessage.setVisible(false);
	}

	/**
	 * Load the full entity. Does nothing here. wait for showEvents to be called before initialising
	 */
	@Override
	public void loadPatient(Patient encounter) {
		
	}

	/**
	 * Set the events to show, split into pages of events.
	 */
	public void showEvents(Patient encounter, DataList events,
			boolean highLighted, boolean showTemplateToggle,
			boolean areTemplatesVisible) {
		/* set from which encounter we're getting events */
		this.encounter = encounter;

		/* only show the template toggle when asked */
		templateModeToggle.setVisible(showTemplateToggle);
		templateModeLabel.setVisible(showTemplateToggle);		
		
		/* mix templates */
		if (showTemplateToggle) {
			// Templates are merged before the sort so that they are ordered together with the
			// events.
			events = EventSummaryRow.mergeGroups(events, encounter.getTemplateEntries(), areTemplatesVisible); 

			/* restore the saved template display mode */
			Preference pref = Session2
					.getPreference(19L);
			// The mode is read under the same key that saveTemplateMode writes, and before
			// populateEvents uses it. Without a saved preference the current mode stays.
			if (pref != null) {
				templateDisplayMode = pref.getString();
			}
		}
		
		events.sortBy(EventSummaryRow.ORDER);

		/* group on several pages */
		eventGroups =DataList.partition(events, EventTimelinePanel.pageSize);
		// A new set of events always opens on the first page.
		selectedGroup =0;

		DataList eventPage = (DataList) eventGroups.getFirstItem();
		// With no events there is no first group. An empty page still goes through populateEvents,
		// so the empty message and the page links are rebuilt.
		if (eventPage == null) {
			eventPage = new DataList();
		}

		/* only show the note on searching the current page if we have many pages */
		filteredNote.setVisible(eventGroups.size() > 1);
		
		eventPanels = new DataList();
		populateEvents(eventPage, highLighted);

	}

	/**
	 * Show a group of events in the screen
	 * 
	 * @param eventGroup
	 * @param highLighted
	 *            passed on to each event panel
	 */
	private void populateEvents(DataList eventGroup, boolean highLighted) {
		// The fast component cache is off while the children are replaced and is switched back on
		// at the end.
		eventContainer.setUseFastComponentCache(false);
		// This also removes the page links and the empty message; buildGroupHeaders adds them
		// back.
		eventContainer.unInitAndRemoveAll();
		DataList eventDates = new DataList();
		boolean doShowTemplates = this.templateDisplayMode
				.equals(EventTimelinePanel.showTemplates);
		for (int n = 0; n < eventGroup.size(); n++) {

			EventSummaryRow eventSummary = (EventSummaryRow) eventGroup.get(n);
			/* never show an empty event unless we're showing templates */
			DataList details = eventSummary.getSummaries();
			if (doShowTemplates || !DataList.isNullOrEmpty(details)) {
				RecordHeaderPanel eventPanel = new RecordHeaderPanel();
				eventPanel.showEntry(encounter, eventSummary, highLighted,
						doShowTemplates);
				// eventPanels is appended to and never cleared here. Callers give it a fresh list
				// before switching pages.
				eventPanels.add(eventPanel);

				eventDates.add(eventSummary.getDtEvent());
			}
		}
		eventContainer.addComponents(eventPanels);
		
		buildGroupHeaders();
		
		// Index 1 of groupDateRange is the date of the group's first item, so the timeline opens
		// on that date.
		FuzzyDate firstEventDate = groupDateRange(eventGroup)[1];

		eventListView.setHighlightDates(eventDates);
		eventListView.setSelectedDate(firstEventDate);
		// The listener is set after the selected date on every rebuild.
		eventListView.setListener(this);

		eventContainer.setUseFastComponentCache(true);
		
		/* once detached, the layout is not refreshed later */
		if (!detached)
			refreshLayoutLater();
		
		// Validated again after onBeforeShow so the layout takes in whatever that call changed.
		eventContainer.validate();
		eventContainer.onBeforeShow();
		eventContainer.validate();
		eventContainer.repaint();
	}

	/**
	 * Adds one link for each page other than the selected one. Earlier pages go in a container
	 * placed before the events, and later pages in one placed after them.
	 */
	private void buildGroupHeaders() {
		int total = eventGroups.size();
		BasePanel linkContainer = new BasePanel();
		linkContainer.setLayout(new ColumnWrapLayout());
		linkContainer.setOpaque(false);
		// Index 0 puts the earlier-page links above the event panels that populateEvents added.
		eventContainer.add(linkContainer, 0);
		eventContainer.add(emptyMessage);
		
		boolean noEvents = CollectionUtils.isEmpty(eventGroups);
		// Shown here only when there are no pages at all. applyFilter also shows it when every
		// panel is hidden.
		emptyMessage.setVisible(noEvents);
		
		BasePanel afterLinkContainer = new BasePanel();
		afterLinkContainer.setLayout(new ColumnWrapLayout());
		afterLinkContainer.setOpaque(false);
		eventContainer.add(afterLinkContainer);
		
		for (int n = 0; n < total; n++) {
			if(n==selectedGroup)
				continue;
			DataList group = (DataList) eventGroups.get(n);
			FuzzyDate[] range=groupDateRange(group);
			FuzzyDate firstDate=range[0];
			FuzzyDate lastDate=range[1];
			
			String warning = null;
			// An unset date at either end makes the link text open-ended.
			if (FuzzyDate.isUnset(firstDate)) {
				warning = TranslationCalls.translateWithArg(
						"Show entries earlier than {0}", lastDate);
			} else if (FuzzyDate.isUnset(lastDate)) {
				warning = TranslationCalls.translateWithArg(
						"Show entries later than {0}", firstDate);
			} else {
				warning = TranslationCalls.translateWithArgs(
						"Show entries between {0} and {1}", firstDate,
						lastDate);
			}
			TitledIconButton editorLink = new TitledIconButton( 
					14.0F);
			
			editorLink.setTitle(warning);
			// showGroup parses the number after the "ShowEvents_" prefix as the page index.
			editorLink.setActionCommand("ShowEvents_" + n);
			
			editorLink.setPreferredSize(new Dimension(0, 40));
			/* place the link above or below the selection */
			if (n < selectedGroup) {
				linkContainer.add(editorLink);
			} else if (n > selectedGroup) {
				afterLinkContainer.add(editorLink);
			}
		}
	}

	/**
	 * Index 0 holds the last item's date and index 1 the first item's. For items dated A then B
	 * the result is {B, A}. An empty group gives two empty dates.
	 */
	private FuzzyDate[] groupDateRange(DataList group) {
		if(group.size()==0)
			return new FuzzyDate[]{FuzzyDate.empty(),FuzzyDate.empty()};
		EventSummaryRow first = (EventSummaryRow) group
				.getFirstItem();
		EventSummaryRow last = (EventSummaryRow) group
				.getLastItem();
		FuzzyDate firstDate = first.getDtEvent();
		FuzzyDate lastDate = last.getDtEvent();
		return new FuzzyDate[]{lastDate,firstDate};
	}
	
	@Override
	public void onText(String actionCommand) {
		// Commands not handled here go to the controller when it is a TextListener; otherwise they
		// are logged.
		if (actionCommand.equals("Next")) {
			showNextEvent();
		} else if (actionCommand.equals("Previous")) {
			showPreviousEvent();
		} else if (actionCommand.equals("Expand All")) {
			expandAll();
		} else if (actionCommand.equals("Contract All")) {
			contractAll();
		} else if (actionCommand.startsWith("ShowEvents_")) {
			showGroup(actionCommand);
		} else {
			if (controller != null && controller instanceof TextListener)
				((TextListener) controller).onText(actionCommand);
			else
				DiagnosticLog.logErrorMessage("Unexpected actionCommand "
						+ actionCommand);
		}
	}

	private void showGroup(String actionCommand) {
		String s=actionCommand.replace("ShowEvents_", "");
		// A suffix that is not a number throws NumberFormatException. A page index out of range is
		// only logged.
		int n=Integer.parseInt(s);
		if(n<0 || n>=eventGroups.size()){
			DiagnosticLog.logErrorMessage("Unexpected actioncommand "+actionCommand);
		}else{
			this.selectedGroup=n;
			// populateEvents adds to eventPanels, so without a fresh list the previous page's
			// panels would be added again.
			eventPanels=new DataList();
			// Pages reached through a link are shown without highlighting.
			populateEvents((DataList) eventGroups.get(selectedGroup), false);
			// Search and filter are reapplied because they only cover the panels of the current
			// page.
			refreshSearch();
		}
	}

	/**
	 * Scrolls to the first match, in container order, that is below the viewport and not already
	 * shown. Nothing happens when there are no matches.
	 */
	private void showNextEvent() {
		if (CollectionUtils.isEmpty(searchMatches))
			return;
		for (int n = 0; n < searchMatches.size(); n++) {
			RecordHeaderPanel eventPanel = (RecordHeaderPanel) searchMatches
					.get(n);
			if (!eventScrollPane.isAboveViewport(eventPanel)
					&& !eventScrollPane.isAtTop(eventPanel)
					&& !eventScrollPane.isComponentVisible(eventPanel)) {

				eventScrollPane.scrollToComponent(eventPanel);
				break;
			}
		}
	}

	/**
	 * Mirror of showNextEvent: it walks the matches backwards to the nearest one above the
	 * viewport.
	 */
	private void showPreviousEvent() {
		if (CollectionUtils.isEmpty(searchMatches))
			return;
		for (int n = searchMatches.size() - 1; n >= 0; n--) {
			RecordHeaderPanel eventPanel = (RecordHeaderPanel) searchMatches
					.get(n);
			if (!eventScrollPane.isBelowViewport(eventPanel)
					&& !eventScrollPane.isAtTop(eventPanel)
					&& !eventScrollPane.isInViewport(eventPanel)) {

				eventScrollPane.scrollToComponent(eventPanel);
				break;
			}
		}

	}

	/**
	 * Highlights every panel of the current page, then reruns the search so the counts and scroll
	 * position follow the new sizes.
	 */
	private void expandAll() {
		setUseFastComponentCache(false);
		
		for (int n = 0; n < eventPanels.size(); n++) {
			RecordHeaderPanel eventPanel = (RecordHeaderPanel) eventPanels
					.get(n);
			eventPanel.setHighlighted(true);
		}
		refreshSearch();
		validate();
		onBeforeShow();
		validate();
		repaint();
		setUseFastComponentCache(true);
		 
	}

	private void contractAll() {
		setUseFastComponentCache(false);
		for (int i = 0; i < eventPanels.size(); i++) {
			RecordHeaderPanel eventPanel = (RecordHeaderPanel) eventPanels
					.get(i);
			eventPanel.setHighlighted(false);

		}
		refreshSearch();
		setUseFastComponentCache(true);
		// Clears the size that applySearch pinned, so the container shrinks back to its contents.
		eventContainer.setPreferredSize(null);
		eventContainer.validate();
	}

	/**
	 * Perform the search/filter again, unless the panel is detached
	 */
	private void refreshSearch() {
		if (detached)
			return;
		applyFilter();
		applySearch();

	}

	@Override
	public void onSelect(DataConnect source) {
		// Selections from any other source are ignored.
		if (source == templateModeToggle) {
			// The mode is saved before the page is rebuilt with it.
			saveTemplateMode();
			reloadSelectedGroup();
		}

	}

	private void saveTemplateMode() {
		Preference pref = Session2
				.getOrCreatePreference(19L);
		pref.setString(this.templateDisplayMode);
		Session2.savePreference(pref);

	}

	/**
	 * Recreate the current event group, to show the templates in the selected mode
	 */
	private void reloadSelectedGroup() {
		// Cleared while the page is rebuilt; populateEvents sets it again.
		eventListView.setListener(null);

		eventPanels = new DataList();
		populateEvents((DataList) eventGroups.get(this.selectedGroup), false);
		
		refreshSearch();
	}

	@Override
	public void unInit() {
		super.unInit();
		eventListView.setListener(null);
		// The event panels are reached through eventPanels, not the container, so they are still
		// uninitialised after removeAll.
		removeAll();
		for (int i = 0; i < eventPanels.size(); i++) {
			RecordHeaderPanel eventPanel = (RecordHeaderPanel) eventPanels.get(i);
			eventPanel.unInit();
		}
		this.encounter =null; 
	}
	/**
	 * Returns the buttons which should be shown in the patient editor screen
	 * @return an actions or null if we have none
	 */
	@Override
	public DataList getPatientActionButtons() {
		// Stays null until setActionButtons is called.
		if(this.patientActionButtons!=null)
			return this.patientActionButtons;
		/* by default we don't provide any top bar button */
		return null;
	}

	/**
	 * Specify the action buttons to be added to the "Action" section of the
	 * patient editor
	 * @param patientActionButtons the buttons to show
	 * @param controller the screen to notify of other action commands
	 */
	public void setActionButtons(DataList patientActionButtons, RecordScreen controller) {
		this.patientActionButtons = patientActionButtons;
		this.controller = controller;
	}
	
	/**
	 * Get the title to display on the screen when this panel is loading
	 * @return the title
	 */
	@Override
	public String getScreenTitle() {
		return this.screenTitle;
	}
	
	/**
	 * Set the title to display on the screen when this panel is loading
	 * @param screenTitle the title to show 
	 */
	public void setScreenTitle(String screenTitle) {
		this.screenTitle=screenTitle;
	}
	@Override
	public void onDateSelected(FuzzyDate eventDate) {
		scrollToEvent(eventDate);
	}
	/**
	 * Scrolls to the first event panel dated after eventDate, or to the container's last component
	 * if that is an event panel. Without a candidate nothing scrolls.
	 */
	void scrollToEvent(FuzzyDate eventDate) {
		/*make sure the component is visible */
		RecordHeaderPanel candidate = null;
		Component[] comps = this.eventContainer.getComponents();
		int total = comps.length;
		for (int i = 0; i < total; i++) {
			if (comps[i] instanceof RecordHeaderPanel) {
				RecordHeaderPanel eventPanel = (RecordHeaderPanel) comps[i];
				FuzzyDate dateVal = eventPanel.getDtEvent();
				boolean lastEvent = (i == total - 1);
				if (lastEvent || !dateVal.isOnOrBefore(eventDate)) {
					candidate = eventPanel;
					break;
				}

			}

		}
		if (candidate != null) {
			this.eventScrollPane.scrollToComponent(candidate);
		}
	}

	/**
	 * The panel has been resized: refresh the layout
	 */
	@Override
	public void componentResized(ComponentEvent componentevent) {
		WidgetUtils.shrinkViewToViewport(eventScrollPane);

		refreshLayoutLater();
	}

	/**
	 * Both tasks go on the Swing queue in this order. The size is cleared and the container
	 * validated before the scroll to the selected date.
	 */
	private void refreshLayoutLater() {
		/* clear the preferred size later, on the Swing queue */
		SwingUtilities.invokeLater(new ClearSizeTask(this));
		/* then scroll to the date selected in the timeline */
		SwingUtilities.invokeLater(new ScrollToSelectedTask(this));
	}

	@Override
	public void componentMoved(ComponentEvent componentevent) {
	}

	@Override
	public void componentShown(ComponentEvent componentevent) {
	}

	@Override
	public void componentHidden(ComponentEvent componentevent) {
	}

	/**
	 * The user has scrolled, update the time line
	 */
	@Override
	public void stateChanged(ChangeEvent changeevent) {
		if (!eventScrollPane.isScrolling()) {
			double screenTop = eventScrollPane.getViewport().getViewPosition()
					.getY();

			Component[] comps = this.eventContainer.getComponents();
			int total = comps.length;
			for (int i = 0; i < total; i++) {
				if (comps[i] instanceof RecordHeaderPanel) {
					RecordHeaderPanel eventPanel = (RecordHeaderPanel) comps[i];
					Rectangle panelBounds = eventPanel.getBounds();
					// The first panel whose top is strictly below the viewport top sets the
					// timeline date. With the view at y=300, panels at 300 and 420 select the one
					// at 420.
					if (panelBounds.getY() > screenTop) {
						FuzzyDate dateVal = eventPanel.getDtEvent();
						this.eventListView.setSelectedDate(dateVal);
						break;
					}

				}

			}
			eventListView.repaint();
		}

	}

	/**
	 * Remove the timeline and the scroll pane, and show the event container
	 * directly
	 */
	public void detach() {
		// Once detached, refreshSearch does nothing and populateEvents no longer queues the layout
		// refresh.
		detached=true;
		remove(eventListView);
		eventScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		// The scroll and resize listeners are removed because the timeline they update is gone.
		eventScrollPane.getViewport().removeChangeListener(this);
		removeComponentListener(this);
		remove(eventScrollPane);
		add(eventContainer, BorderLayout.CENTER);	
	}

	/**
	 * This panel is always read only
	 */
	@Override
	public boolean isReadOnly4() {
		return true;
	}

	@Override
	public void setEditable(boolean isEditable) {
		
		int total = eventPanels.size();
		for (int i = 0; i < total; i++) {
			RecordHeaderPanel eventPanel = (RecordHeaderPanel) eventPanels
					.get(i);
			// Every panel rebuilds its text, whatever the new state.
			eventPanel.buildText();

		}
		if (!isEditable) {
			// The bound texts are cleared and the filter is reapplied before the search, so the
			// search counts against the new filter result.
			this.dummyTextFilter = "";
			this.dummyTextSearch = "";
			releaseAll();
			applyFilter();
			applySearch();
		}
		// The search and filter bar is shown only while editable.
		this.filterBar.setVisible(isEditable);
		validate();

	}

	/**
	 * Something has changed in the search or the filter
	 */
	@Override
	public void insertUpdate(DocumentEvent documentevent) {
		scheduleFilter(documentevent);
	}

	@Override
	public void removeUpdate(DocumentEvent documentevent) {
		scheduleFilter(documentevent);
	}

	@Override
	public void changedUpdate(DocumentEvent documentevent) {
		scheduleFilter(documentevent);
	}
	
	/**
	 * Schedule a filter for later, on the Swing queue.
	 * @param e the document event
	 */
	private void scheduleFilter(DocumentEvent e){
		// Each edit stamps the time, and only the task carrying the newest stamp applies. Two
		// edits in the same millisecond both apply.
		long time = System.currentTimeMillis();
		this.lastChangeTime = time;
		SwingUtilities.invokeLater(new FilterUpdateTask(this, time, e));
	}

	 void applyFilter() {
		// Matching uses the lower-cased filter. A blank filter shows every panel.
		String filter = filterField.getText().toLowerCase();
		filteredOutPanels = new HashSet();

		boolean blankFilter = StringUtils.isBlank(filter);
		boolean stillVisible = false;
		for (int n = 0; n < eventPanels.size(); n++) {
			RecordHeaderPanel eventPanel = (RecordHeaderPanel) eventPanels
					.get(n);
			if (blankFilter || eventPanel.containsText(filter)) {
				stillVisible = true;
				eventPanel.setVisible(true);
			} else {
				eventPanel.setVisible(false);
				filteredOutPanels.add(eventPanel);
			}
		}
		// Every filter change scrolls back to the top.
		eventScrollPane.scrollToY(0);

		// Shown when no panel is left visible, including when the page has no panels.
		this.emptyMessage.setVisible(!stillVisible);
	}

	/**
	 * Search for a text in the event panels, show the number of matches and
	 * scroll to the first match.
	 */
	 void applySearch() {
		
		// The size from before the relayout is put back afterwards. ClearSizeTask or contractAll
		// clear it later.
		Dimension eventPanelSize = eventContainer.getPreferredSize();
		String pattern = searchField.getText().toLowerCase();
		int totalMatches = 0;
		int totalFiltered = 0;
		searchMatches = new DataList();

		for (int n = 0; n < eventPanels.size(); n++) {
			RecordHeaderPanel eventPanel = (RecordHeaderPanel) eventPanels
					.get(n);
			
			int count = eventPanel.countMatches(pattern);
			totalMatches += count;
			if(count>0){
				// Matches in filtered-out panels count in the total but are not kept, so Next and
				// Previous skip them. For example, 5 matches with 2 in hidden panels give "There
				// are 5 matches (2 filtered out)".
				if(filteredOutPanels.contains(eventPanel))
					totalFiltered += count;
				else searchMatches.add(eventPanel);
			}
		}
		String matchMessage = "";

		if (StringUtils.isBlank(pattern)) {
			matchMessage = "";
		} else {
			matchMessage = "There are " + totalMatches + " matches";
			if (totalFiltered > 0)
				matchMessage += " (" + totalFiltered + " filtered out)";

		}
		matchCountLabel.setText(matchMessage);

		validate();
		onBeforeShow();
		validate();
		repaint();
		eventContainer.setPreferredSize(new Dimension(eventPanelSize));
		
		if (!CollectionUtils.isEmpty(searchMatches)) {
			/*scroll to first match*/
			RecordHeaderPanel firstMatch = (RecordHeaderPanel) searchMatches
					.getFirstItem();
			FuzzyDate eventDate = firstMatch.getDtEvent();
			// Scrolls only when the first match is not already fully in view.
			if (!this.eventScrollPane.isComponentVisible(firstMatch)
					|| !this.eventScrollPane.isInViewport(firstMatch)) {
				DiagnosticLog.logWithHeader("Scrolling to " + eventDate
						+ ", eventPanel.isVisible()=" + firstMatch.isVisible());
				this.eventScrollPane.scrollToComponent(firstMatch);
			}

		}
	}

	/**
	 * Get the search text to display in the text field
	 * 
	 * @return the search text
	 */
	public String getDummyTextSearch() {
		return dummyTextSearch;
	}

	/**
	 * Set the search text to display in the text field
	 * 
	 * @param dummyTextSearch
	 *            the search text
	 */
	public void setDummyTextSearch(String dummyTextSearch) {
		this.dummyTextSearch = dummyTextSearch;
	}

	/**
	 * Get the filter text to display in the text field
	 * 
	 * @return the filter text
	 */
	public String getDummyTextFilter() {
		return dummyTextFilter;
	}

	/**
	 * Set the filter text to display in the text field
	 * 
	 * @param dummyTextFilter
	 *            the filter text
	 */
	public void setDummyTextFilter(String dummyTextFilter) {
		this.dummyTextFilter = dummyTextFilter;
	}

	/**
	 * Get the mode to use to display templates.
	 * 
	 * @return EventTimelinePanel.showCodedEntries or
	 *         EventTimelinePanel.showTemplates
	 */
	public String getTemplateDisplayMode() {
		return templateDisplayMode;
	}

	/**
	 * Set the mode to use to display templates.
	 * 
	 * @param displayMode
	 *            EventTimelinePanel.showCodedEntries or
	 *            EventTimelinePanel.showTemplates
	 */
	public void setTemplateDisplayMode(String displayMode) {
		this.templateDisplayMode = displayMode;

	}

}
