package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.BorderFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.DataToggleButton;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.TitledIconButton;
import app.ui.windows.screen.widget.WidgetUtils;

/** allows the task list to be viewed and created
*/
public final class TaskListPanel extends BaseFrame implements ComponentListener, MouseListener, ChangeListener,
 DocumentListener, SelectionListener, ResultListener, DateSelectionListener, ActivityListener {

	/** creates the view */
	public TaskListPanel() {
		// Any failure while building is logged rather than thrown, leaving a partly built panel.
		try {
			buildLayout();
			// Viewport changes drive stateChanged, which keeps the timeline date in step with the
			// scroll position.
			rowsScroll.getViewport().addChangeListener(this);
			filterButtons.addListener((SelectionListener)this);
			addComponentListener(this);
		} catch (Throwable ex) {DiagnosticLog.logException(ex);};
	}

	/** populates the panel */
	private void buildLayout() {
		setLayout(new BorderLayout());
		// all panel
		mainPanel.setPreferredSize(new Dimension(0, 0));
		add(mainPanel);
		mainPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		//left panel (task rows)
		leftPanel.setPreferredSize(new Dimension(400, 720));
		leftPanel.setLayout(new BorderLayout());
		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(leftPanel, BorderLayout.WEST);
		groupedList.setPreferredSize(new Dimension(75, 1));
		leftPanel.add(groupedList, BorderLayout.WEST);
		leftPanel.add(rowsScroll, BorderLayout.CENTER);
		rowsScroll.setPreferredSize(new Dimension(320, 1));
		ColumnWrapLayout rowsLayout = new ColumnWrapLayout();
		rowsLayout.setHorizontalGap(0);
		rowsLayout.setVerticalGap(0);
		rowsPanel.setGhostText("There are no current tasks");
		rowsPanel.setLayout(rowsLayout);
		mainPanel.add(taskScroll);
		add(headerPanel, BorderLayout.NORTH);
		ColumnWrapLayout headerLayout = new ColumnWrapLayout();
		headerLayout.setVerticalGap(0);
		headerLayout.setHorizontalGap(0);
		headerPanel.setLayout(headerLayout);
		//search panel
		searchPanel.setPreferredSize(new Dimension(10, 50));
		searchPanel.setLayout(new BorderLayout());
		searchPanel.add(searchField, BorderLayout.CENTER);
		searchPanel.add(clearSearchButton, BorderLayout.EAST);
		searchField.setSavedText(SEARCH_LABEL);
		searchField.setSourceProperty("Search");
		headerPanel.add(filterButtons, BorderLayout.NORTH);
		headerPanel.add(searchPanel, BorderLayout.CENTER);
		//filter buttons
		filterButtons.setLayout(new GridLayout(0, 6, 0, 0));
		filterButtons.add(onlyMeButton);
		filterButtons.add(groupButton);
		filterButtons.add(teamButton);
		filterButtons.add(allButton);
		filterButtons.add(deadlineButton);
		onlyMeButton.setText("Only me");
		onlyMeButton.setOpaque(false);
		groupButton.setOpaque(false);
		teamButton.setOpaque(false);
		allButton.setOpaque(false);
		deadlineButton.setOpaque(false);
		groupButton.setText("My group(s)");
		teamButton.setText("My team(s)");
		allButton.setText("All");
		deadlineButton.setText("Have a deadline");
		clearSearchButton.setIcon(IconFactory.effectIcon("res\\windows\\misc\\", "Delete.png", false, false, IconFactory.alertColor, null));
		clearSearchButton.setActionCommand("ClearSearch");
		taskScroll.setBorder(null);
		ColumnWrapLayout taskListLayout = new ColumnWrapLayout();
		taskListLayout.setHorizontalGap(5);
		taskListPanel.setLayout(taskListLayout);
		taskListPanel.setGhostText("Select a task");
		taskListPanel.setOpaque(true);
		taskListPanel.setBorder(null);
		taskListPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		// The search bar stays hidden until the Search command, and the footer until the Menu
		// toggle is selected.
		searchPanel.setVisible(false);
		filterButtons.setSourceProperty("CurrentFilter");
		WidgetUtils.setFontSize(onlyMeButton, 16.0F);
		WidgetUtils.setFontSize(deadlineButton, 16.0F);
		WidgetUtils.setFontSize(groupButton, 16.0F);
		WidgetUtils.setFontSize(teamButton, 16.0F);
		WidgetUtils.setFontSize(allButton, 16.0F);
		WidgetUtils.setFontSize(refreshButton, 16.0F);
		WidgetUtils.setFontSize(updateButton, 16.0F);
		WidgetUtils.setFontSize(createButton, 16.0F);
		taskScroll.setBorder(null);
		searchField.setPreferredSize(new Dimension(0, 30));
		searchField.addDocumentListener3(this);
		filterButtons.setPreferredSize(new Dimension(10, 50));
		filterButtons.add(menuPanel);
		menuPanel.setLayout(new GridLayout(0, 2, 0, 0));
		menuPanel.add(searchButton);
		searchButton.setPreferredSize(new Dimension(50, 9));
		searchButton.setOpaque(false);
		searchButton.setActionCommand(SEARCH_LABEL);
		searchButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "Search.png"));
		menuToggle.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "Menu.png"));
		menuToggle.setPreferredSize(new Dimension(50, 9));
		menuToggle.setOpaque(false);
		menuToggle.setActionCommand("Menu");
		menuToggle.setNotifyParent(true);
		menuToggle.setLocked(true);
		menuPanel.add(menuToggle);
		refreshButton.setPreferredSize(new Dimension(150, 50));
		footerPanel.setPreferredSize(new Dimension(10, 50));
		headerPanel.add(footerPanel, BorderLayout.SOUTH);
		footerPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 0, 0));
		footerPanel.add(refreshButton);
		refreshButton.setTitle("Refresh");
		createButton.setTitle("Create task");
		updateButton.setPreferredSize(new Dimension(150, 50));
		footerPanel.add(createButton);
		updateButton.setTitle("Update Selected");
		footerPanel.add(updateButton);
		createButton.setPreferredSize(new Dimension(150, 50));
		footerPanel.setVisible(false);
		mainPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.PALE_BLUE_COLOR));
	}

	/** triggered when we are about to show the panel */
	public void onActivated() {
		// Registered with 5 and removed in unInit with the same 5; the two must match.
		EntityDatabase.getInstance().addListener(this, 5);
		// At most one button is removed. When DisableUserGroups is set, the team button stays
		// whatever MobileWorkingUseTeamsForTasks says.
		if (Session2.isFlagEnabled("DisableUserGroups")) {
			filterButtons.remove(groupButton);
			filterButtons.setLayout(new GridLayout(0, 5, 0, 0));
		} else if (!Session2.isFlagEnabled("MobileWorkingUseTeamsForTasks")) {
			filterButtons.remove(teamButton);
			filterButtons.setLayout(new GridLayout(0, 5, 0, 0));
		}
		filterButtons.refreshButtons();
		filterButtons.repaint();
		// start populating the list view
		if (CollectionUtils.isEmpty(allTasks)) {
			SwingUtilities.invokeLater(new TaskListRefresher(this, this));
		}
		groupedList.setListener(this);
	}

	private final DateTimelinePanel groupedList = new DateTimelinePanel();
	final BasePanel taskListPanel = new BasePanel();
	private final BasePanel leftPanel = new BasePanel();
	private final AnimatedScrollPane taskScroll = new AnimatedScrollPane(taskListPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	private final RadioGroupPanel filterButtons = new RadioGroupPanel();
	private final DataToggleButton onlyMeButton = new DataToggleButton();
	private final DataToggleButton groupButton = new DataToggleButton();
	private final DataToggleButton teamButton = new DataToggleButton();
	private final DataToggleButton allButton = new DataToggleButton();
	private final DataToggleButton deadlineButton = new DataToggleButton();
	private final ScreenButton searchButton = new ScreenButton();
	private final BasePanel rowsPanel = new BasePanel();
	private final AnimatedScrollPane rowsScroll = new AnimatedScrollPane(rowsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	private final BasePanel searchPanel = new BasePanel();
	private final DataTextField searchField = new DataTextField(true);
	private final BasePanel mainPanel = new BasePanel();
	private final BasePanel headerPanel = new BasePanel();
	private final ScreenButton clearSearchButton = new ScreenButton();
	private final TitledIconButton updateButton = new TitledIconButton(16.0F);
	private final TitledIconButton refreshButton = new TitledIconButton(16.0F);
	private final TitledIconButton createButton = new TitledIconButton(16.0F);
	private final BasePanel menuPanel = new BasePanel();
	private final DataToggleButton menuToggle = new DataToggleButton();
	private final BasePanel footerPanel = new BasePanel();

	public void unInit() {
		super.unInit();
		groupedList.setListener(null);
		EntityDatabase.getInstance().removeListener(this, 5);
		// Drops every cache and row so a later activation starts from an empty list.
		allTasks.clear();
		rowCache.clear();
		taskRowCache.clear();
		tasksByKey.clear();
		clearRows();
	}

	/**
	 * rowCache, taskRowCache and the lists in tasksByKey are keyed by task equality. onResults
	 * removes a changed task from all of them before re-adding it.
	 */
	private HashMap rowCache = new HashMap(); // from a Task to a Vector of UpdateRowPanel
	private DataList allTasks = new DataList(); // of Task
	private HashMap taskRowCache=new HashMap(); // from a Task to a TaskSummaryPanel
	private ConcurrentHashMap tasksByKey=new ConcurrentHashMap(); // a key to a DataList of Task

	/** rebuilds the displayed task rows */
	private void refreshTasks() {
		// Rows are rebuilt from scratch: the old ones are detached, then the filtered groups are
		// added from the last index to the first.
		clearRows();
		HashMap ordered=buildFilteredMap();
		Set keys=ordered.keySet();
		DataList groups=new DataList(keys); // FuzzyDate
		CollectionUtils.trimToSize2(groups);
		for (int k=groups.size()-1; k>=0; k--) {
			FuzzyDate patient=(FuzzyDate)groups.get(k);
			Vector v=(Vector)ordered.get(patient); // of TaskSummaryPanel
			int l=v.size();
			for (int j=0; j<l; j++) {
				TaskSummaryPanel pan=(TaskSummaryPanel)v.get(j);
				Dimension d=pan.getPreferredSize();
				pan.setPreferredSize(new Dimension(10,d.height));
				rowsPanel.add(pan);
			}
		}
		groupedList.setHighlightDates(groups);
		rowsPanel.revalidate();
		// Selection rule: with nothing selected, the first row is selected. A selected task no
		// longer among the rows empties the card area and hides Update. With neither a selection
		// nor rows, the same happens.
		if ((selectedTask==null)&&(rowsPanel.getComponentCount()>0)) {
			TaskSummaryPanel pan=(TaskSummaryPanel)rowsPanel.getComponent(0);
			selectedTask=pan.getTask();
			highlightSelection();
		} else if ((selectedTask!=null)||(rowsPanel.getComponentCount()!=0)) {
			boolean found=false;
			Component[] comps=rowsPanel.getComponents();
			for (Component comp : comps) {
				TaskSummaryPanel pan=(TaskSummaryPanel)comp;
				Task test=pan.getTask();
				if (test.equals(selectedTask)) {found=true; break;}
			}
			// selectedTask is kept even when hidden, so it is highlighted again if a later rebuild
			// shows it.
			if (!found) {
				taskListPanel.removeAll();
				updateButton.setVisible(false);
			} else highlightSelection();
		} else {
			taskListPanel.removeAll();
			updateButton.setVisible(false);
		}
		validate();
		repaint();		
		// Keeps the timeline's chosen date in view after the rows change.
		scrollToGroup(groupedList.getSelectedDate());
	}

	/** given the current filter and search text returns a HashMap from group date
	to the summary panels of matching tasks
	@return the map 
	*/ 
	private HashMap buildFilteredMap() {
		// Index keys are ranked against the search text, then each matching key's tasks go through
		// the button filter. The result is grouped by getGroupDate.
		HashMap map=new HashMap();
		// apply rules
		String text=searchField.getText();
		Set keys=tasksByKey.keySet();
		DataList matchingKeys=CollectionUtils.rankByKeywords(keys, text);
		int noKeys=matchingKeys.size();
		for (int pp2=0; pp2<noKeys; pp2++) {
			String key=(String)matchingKeys.get(pp2);
			DataList dl=(DataList)tasksByKey.get(key);
			int noTasks=dl.size();
			for (int j=0; j<noTasks; j++) {
				Task task=(Task)dl.get(j);
				if (task.matchesFilter(filter,(ItemSet)null)) {
					TaskSummaryPanel taskDisp=getOrCreateRow(task);
					// One listener is added per rebuild; clearRows removes it, so cached rows do
					// not collect duplicates.
					taskDisp.addMouseListener(this);
					FuzzyDate futureDate=task.getGroupDate();
					Vector v=(Vector)map.get(futureDate);
					if (v==null) {v=new Vector(); map.put(futureDate,v);}
					v.add(taskDisp);
				}
			}
		}
		return map;
	}

	/** removes all display panels representing tasks, before drawing more */
	private void clearRows() {
		// Works on a copied array, because removing children changes the panel's live list.
		Component[] comps=rowsPanel.getComponents(); // do not loop through old components
		for (int k=comps.length-1; k>=0; k--) {
			TaskSummaryPanel existing=(TaskSummaryPanel)comps[k];
			existing.removeMouseListener(this);
			rowsPanel.remove(existing);
		}
	}

	/** returns the row for a Task
	@param task the task to represent
	@return the row
	*/
	private TaskSummaryPanel getOrCreateRow(Task task) {
		// Rows are cached per task so that rebuilds after each keystroke reuse panels instead of
		// repopulating them.
		TaskSummaryPanel row=(TaskSummaryPanel)taskRowCache.get(task);
		if (row==null) {
			row=new TaskSummaryPanel();
			row.populate(task,null);
			taskRowCache.put(task,row);
		}
		return row;
	}

	/** returns a set of display cards for a task
	@param task the internal data
	@return corresponding display
	*/
	private Vector getCardsFor(Task task) {
		// Cards are built once per task from copyUpdates. Their widths are refreshed on every
		// call.
		Vector v=(Vector)rowCache.get(task);
		if (v==null) {
			v=new Vector();
			DataList updates=task.copyUpdates();
			int l=updates.size();
			for (int k=0; k<l; k++) {
				TaskUpdate update=(TaskUpdate)updates.get(k);
				UpdateRowPanel npan=new UpdateRowPanel();
				npan.setUpdate(update,task);
				v.add(npan);
			}
			rowCache.put(task,v);
		}
		relayoutCards();
		return v;
	}

	/** reloads all tasks and indexes the unfinished active ones */
	public void onDeactivate() {
		// Synchronized on allTasks, as in onResults, so a reload and an update never interleave.
		synchronized(allTasks) {		
			allTasks.clear();
			tasksByKey.clear();
			DataList tasks=EntityCache.listActiveTasks();
			allTasks.addAll(tasks);
			int l=allTasks.size();
			for (int k=0; k<l; k++) {
				Task task=(Task)allTasks.get(k); 
				if (!task.isFinished()&&task.isActive()) indexTask(task);
			}
		}
	}

	/** indexes a task
	@param task the task
	*/
	private void indexTask(Task task) {
		// The key is description, patient name and sent date joined by spaces and lowercased. For
		// example, "Check BP" for "Patient X" gives "check bp patient x " followed by the date
		// text. Tasks with identical text share one list.
		String key=task.getDescriptionText();
		String patientName=task.getPatientName();
		key=key+" "+patientName;
		String dateText=task.getSentDate();
		key=key+" "+dateText;
		key=key.toLowerCase();
		DataList dl=(DataList)tasksByKey.get(key);
		if (dl==null) {
			dl=new DataList(); 
			tasksByKey.put(key,dl);
		}
		dl.add(task);
	}

	/** removes an index for a task
	@param task the task
	*/
	private void unindexTask(Task task) {
		// Keys are copied before the loop because entries may be removed. The search stops at the
		// first list holding the task and drops that key once its list is empty.
		Set keys=tasksByKey.keySet();
		DataList dl=new DataList(keys);
		for (int pp=0; pp<dl.size(); pp++) {
			String key=(String)dl.get(pp);
			DataList tasks=(DataList)tasksByKey.get(key);
			if (tasks.remove(task)) {
				if (CollectionUtils.isEmpty(tasks)) tasksByKey.remove(key);
				return;
			}
		}
	}

	/** responds to text events
	@param s the command
	*/
	public void onText(String s) {
		if (s.equals("Search")) {
			searchPanel.setVisible(true);
			searchField.requestFocus();
		} else if (s.equals("ClearSearch")) {
			searchPanel.setVisible(false);
			searchField.setText("");
		}
		else if (s.equals("Update Selected")) openUpdateDialog();
		else if (s.equals("Create task")) openCreateDialog();
		else if (s.equals("Menu")) {
			boolean visibility = menuToggle.isSelected();
			footerPanel.setVisible(visibility);
			// The footer changes the header height, so card widths are recomputed.
			relayoutCards();
		} else if (s.equals("Refresh")) { 
			refreshFromServer();
		} else DiagnosticLog.logErrorMessage("Unexpected button action command "+s);
	}

	/** responds to a request to refresh the tasks from the server
	 */
	private void refreshFromServer() {
		// Without a network, only a message is shown. Otherwise the download job goes to the front
		// of the queue.
		if (!ApiRequests.canSendMessages()) {
			String msg="You cannot refresh the screen because there is no network connection available.";
			WidgetUtils.showMessageAt(this,msg);
		} else {
			TaskDownloadJob job = new TaskDownloadJob();
			JobQueue.getInstance().enqueueFront(job);
		}
	}

	/** opens a dialog to update the task */
	private void openUpdateDialog() {
		TaskEditorPanel panel = new TaskEditorPanel();
		// Update is visible only after highlightSelection, which requires a selection.
		panel.setTask(selectedTask);
		MainWindow.showScreen(panel);
	}

	/** opens a dialog to create a new task */
	private void openCreateDialog() {
		TaskEditorPanel panel = new TaskEditorPanel();
		panel.setTask((Task)null);
		MainWindow.showScreen(panel);
	}

	/** responds to filter changes
	@param jt the component on which a value has been set
	*/
	public void onSelect(DataConnect jt) {
		if (jt==filterButtons) refreshTasks();
		else DiagnosticLog.logErrorMessage("Unknown dataConnectI "+jt);
	}

	/**
	 * Invoked when the component's position changes.
	 */
	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * Invoked when the component has been made visible.
	 */
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Invoked when the component has been made invisible.
	 */
	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Invoked when the component's size changes.
	 */
	public void componentResized(ComponentEvent e) {
		scrollToGroup(groupedList.getSelectedDate());
		relayoutCards();
	}

	/** refreshes the current card layout */
	private void relayoutCards() {
		validate();
		ColumnWrapLayout layout=(ColumnWrapLayout)taskListPanel.getLayout();
		int gap=layout.getHorizontalGap();
		// Example: a 400-pixel scroll pane with gap 5 gives 400 - 10 - 8 = 382.
		int ww=taskScroll.getWidth()-gap*2-8;
		Vector cards=(Vector)rowCache.get(selectedTask); // if we have cards for this task
		// Nothing to resize until cards have been built for the selected task.
		if (cards==null) return;
		int noCards=cards.size();
		for (int k=0; k<noCards; k++) {
			UpdateRowPanel pan=(UpdateRowPanel)cards.get(k);
			pan.setBadgeWidth(ww);
			pan.repaint();
		}
	}

	/**
	 * Invoked when the state of the scrollpane viewport changes.
	 */
	public void stateChanged(ChangeEvent ev) {
		// Ignored during an animated scroll so the timeline does not follow intermediate
		// positions. Otherwise it selects the group of the first row whose top lies strictly below
		// the view position.
		if (rowsScroll.isScrolling()) return;
		double yy=rowsScroll.getViewport().getViewPosition().getY();
		Component[] comps=rowsPanel.getComponents();
		int l=comps.length;
		for (int k=0; k<l; k++) {
			TaskSummaryPanel t=(TaskSummaryPanel)comps[k];
			Rectangle r=t.getBounds();
			if (r.getY()>yy) {
				FuzzyDate future=t.getPatient();
				groupedList.setSelectedDate(future);
				break;
			}
		}
		groupedList.repaint();
	}

	public void onDateSelected(FuzzyDate future) {
		scrollToGroup(future);
	}

	/** scrolls the list of rows so that a given group is the first out
	@param group the group to select
	*/
	private void scrollToGroup(FuzzyDate group) {
		// Scans rows in order and skips those dated at or after the group. It scrolls to the first
		// earlier row, or to the last row. An empty list scrolls nowhere.
		group=FuzzyDate.normalize(group);
		Component[] comps=rowsPanel.getComponents();
		int l=comps.length;
		for (int k=0; k<l; k++) {
			TaskSummaryPanel t=(TaskSummaryPanel)comps[k];
			FuzzyDate future=t.getPatient();
			if ((k!=l-1)&&(future.isAtOrAfter(group))) continue;
			rowsScroll.scrollToComponent(t);
			return;
		}
	}

	/**
	 * refreshes the displayed task rows
	 */
	public void onActivate() {
		refreshTasks();
	}

	/**
	 * Invoked when there is an insertion into the document
	 */
	public void insertUpdate(DocumentEvent ev) {
		refreshTasks();
	}

	/**
	 * Invoked when there is a deletion from the document
	 */
	public void removeUpdate(DocumentEvent ev) {
		refreshTasks();
	}


	/**
	 * Invoked when there is an update to the document (unlikely for plain text SINCE ONLY ATTRIBUTES)
	 */
	public void changedUpdate(DocumentEvent ev) {
		refreshTasks();
	}

	/** returns whether we are busy
	@return the results
	*/
	public boolean isBusy() {
		return true;
	}
	
	/** populates the task list panel */
	private void showCards() {
		taskListPanel.removeAll();
		// Called only from highlightSelection, so selectedTask is set here.
		Vector cards=getCardsFor(selectedTask); 
		int l=cards.size();
		for (int j=0; j<l; j++) {
			UpdateRowPanel pan=(UpdateRowPanel)cards.get(j);
			Dimension d=pan.getPreferredSize();
			pan.setPreferredSize(new Dimension(10,d.height));
			taskListPanel.add(pan);
		}
		taskListPanel.revalidate();		
	}

	
	/** current search string */
	private String searchText = "";

	/** returns the search text */
	public String getSearch() {return searchText;}

	/** updates the search text
	@param text the new text
	*/
	public void setSearch(String text) {searchText=text;}

	/** the current filter to apply */
	private String filter = "Only me";

	/** returns the current filter to apply
	@return the current key
	*/
	public String getCurrentFilter() {return filter;}

	/** updates the current filter
	@param text the new filter
	*/
	public void setCurrentFilter(String text) {filter=text;}

	private static final String SEARCH_LABEL = "Search";
	
	/** returns the screen name
	@return the name
	*/
	public String getTitle() {
		return "Tasks";
	}

	/** a grey colour */
	public static final Color GRAY=new Color(150,150,150);

	/** update handler
	 * @param results the updates  
	 */
	public void onResults(DataList results) {
		// Each updated task is first removed from every list, cache and index. It is re-added only
		// if unfinished, not deleted and active, so its row and cards are rebuilt from the new
		// data.
		synchronized(allTasks) {
			int l=results.size();
			for (int k=0; k<l; k++) {
				Task task=(Task)results.get(k);
				allTasks.remove(task);
				taskRowCache.remove(task);
				rowCache.remove(task);
				unindexTask(task);
				if (task.isFinished()||task.isDeleted()||(!task.isActive())) continue;
				allTasks.add(task);
				indexTask(task);
				// remap the selected one
				if ((selectedTask!=null)&&(selectedTask.equals(task))) selectedTask=task;
			}
		}
		refreshTasks();
	}
	
	/**mouse handler
	 * @param ev the mouse event  
	 */
	public void mouseClicked(MouseEvent ev) {}
	
	/** mouse handler
	 * @param ev the mouse event  
	 */
	public void mousePressed(MouseEvent ev) {}
	
	/** the currently selected task */
	private Task selectedTask = null;
	
	/** release handler
	 * @param ev the mouse event  
	 */
	public void mouseReleased(MouseEvent ev) {
		// Only task rows carry this listener, so the cast holds.
		TaskSummaryPanel pan=(TaskSummaryPanel)ev.getComponent();
		selectedTask=pan.getTask();
		highlightSelection();
		validate();
		repaint();
	}
	
	/** marks the selected task */
	private void highlightSelection() {
		updateButton.setVisible(true);
		Component[] comps=rowsPanel.getComponents();
		for (int k=0; k<comps.length; k++) {
			TaskSummaryPanel pan=(TaskSummaryPanel)comps[k];
			Task match=pan.getTask();
			// Matching uses equals, consistent with how onResults remaps the selection.
			if (match.equals(selectedTask)) pan.setBackground(WidgetUtils.TOOLTIP_COLOR);
			else pan.setBackground(WidgetUtils.WHITE_COLOR);
		}
		showCards();
	}
	
	/** mouse handler
	 * @param ev the mouse event  
	 */
	public void mouseEntered(MouseEvent ev) {}
	
	/** mouse handler
	 * @param ev the mouse event  
	 */
	public void mouseExited(MouseEvent ev) {}
	
	/** returns whether the screen is valid
	@return always true
	*/
	public boolean isScreenValid() {
		return true;
	}
}
