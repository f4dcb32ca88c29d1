/*
 * Swing form that either composes a new task or adds an update to an existing one, with an
 * optional linked patient, a recipient chosen through a filter toggle and radio list, a deadline,
 * and notify and complete flags. bindTask picks the mode and calls refreshView, which reads the
 * bound task, so bindTask must come first. Widgets carry source property names that match the bean
 * accessors here (for example "Deadline" with getDeadline/setDeadline), and the private fields
 * hold the form's state. Selection and document events come back to this panel and rebuild the
 * recipient list. saveTask validates that state and writes one update into the task.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.DataToggleButton;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.SearchFieldScrollPane;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.TimeField;
import app.ui.windows.screen.widget.TitledIconButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * The panel is its own listener for filter, recipient, search and checkbox events, and also acts
 * as patient placer, focus provider and activation listener.
 */
public class TaskEditPanel extends BasePanel implements DocumentListener, SelectionListener, SourceObject, ComponentPlacer, FirstFocusProvider, ActivityListener {

    /**
     * MODE_UPDATE is the default; bindTask switches to MODE_SEND when it is given no task, and the
     * mode then picks the button title, header widgets, filter buttons and first focus.
     */
    private static final int MODE_UPDATE = 0;
    private static final int MODE_SEND = 1;
    private int mode = MODE_UPDATE;
    /**
     * Action commands set on the update and cancel buttons, so listeners on those buttons can tell
     * them apart.
     */
    public static final String ACTION_UPDATE_TASK = "UpdateTask";

    public static final String ACTION_CANCEL_UPDATE = "CancelUpdate";

    /**
     * Current filter category; it takes the toggle buttons' source property strings, and saveTask
     * and loadStaffSearchResults compare it against those literals.
     */
    private String toggleFilter = "Unassigned";
    /**
     * Holds the action command (key) of the chosen recipient button, not its label;
     * validateRecipient rejects only null, so the initial empty string passes.
     */
    private String recipient = "";
    private String text = "";

    /**
     * Date part and time part of the deadline; saveTask merges them with combineDateAndTime.
     */
    private FuzzyDate deadline = null;
    private FuzzyDate deadlineTime = null;
    /**
     * Bound to addDeadlineCheck; the deadline is saved only while this is true.
     */
    private boolean showDeadline = false;
    /**
     * Bound to completeCheck; onSelect resets it to false when the task type cannot be completed.
     */
    private boolean complete = false;

    private String staffSearchStr = "";
    private String subjectStr = null;
    private boolean notifyWhenSaved = false;

    /**
     * Set once bindTask gets a non-null patient; refreshView then hides the action and context
     * panels, and saveTask passes the flag to addUpdate.
     */
    private boolean hasLinkedTask = false;
    /**
     * The Task being edited, or the one bindTask creates; refresh and save read it without a null
     * check, so it must be bound first.
     */
    private Task taskFactory = null;
    /**
     * Full set of staff-member buttons that the search text filters; only filled while the filter
     * is "Staff member".
     */
    private DataList staffOptions = null;
    /**
     * The linked Patient, or null when no patient is linked.
     */
    private Patient task = null;
    /**
     * Record handle taken in onDeactivate and redeemed in onActivate to get the linked patient
     * back.
     */
    private RecordContext taskHandle = null;

    /**
     * Only ever set to true, so once the sender is locked it stays locked across refreshes.
     */
    private boolean senderReadOnly = false;

    public TaskEditPanel() {
        // Any failure during setup is logged and swallowed, so the panel still gets constructed,
        // though possibly without its listeners.
        try {
            initComponents();

            // The panel listens to its own filter group, recipient group and search field;
            // onSelect tells the sources apart with equals.
            toggleFilterGroup.addListener((SelectionListener) this);
            recipientPanel.addListener((SelectionListener) this);
            staffSearchField.addListener((SelectionListener) this);
            // Each text edit in the staff search box reruns the staff filter through the three
            // DocumentListener methods.
            staffSearchField.addDocumentListener((DocumentListener) this);

            completeCheck.setOpaque(false);
            // Routes checkbox changes to onSelect, which enforces the rule on which tasks may be
            // completed.
            completeCheck.addDataListener(this);

        } catch (Throwable t) {
            DiagnosticLog.logException(t);
        }
    }

    /**
     * Builds the layout: a fixed-width left column with header, text area and update history, and
     * a centre area holding the action buttons, the filter/recipient picker, the patient card and
     * the notify, complete and deadline options.
     */
    private void initComponents() {
        this.setLayout(new BorderLayout(5, 0));
        this.setBorder(new EmptyBorder(10, 10, 10, 10));
        centerPanel.setOpaque(false);
        this.add(centerPanel, BorderLayout.CENTER);
        ColumnWrapLayout cwl_centerPanel = new ColumnWrapLayout();
        cwl_centerPanel.setVerticalGap(0);
        centerPanel.setLayout(cwl_centerPanel);
        // As the BorderLayout WEST child, only the 450 width counts; the height is stretched to
        // fill the panel.
        leftPanel.setPreferredSize(new Dimension(450, 10));

        this.add(leftPanel, BorderLayout.WEST);
        leftPanel.setLayout(new BorderLayout(0, 2));
        // As the NORTH child only the 250 height matters; the width follows the left column.
        leftTopPanel.setPreferredSize(new Dimension(10, 250));
        leftPanel.add(leftTopPanel, BorderLayout.NORTH);
        leftTopPanel.setBorder(new EmptyBorder(5, 0, 5, 0));
        leftTopPanel.setOpaque(false);
        leftTopPanel.setLayout(new BorderLayout(0, 0));
        headerPanel.setSize(new Dimension(0, 40));

        headerPanel.setPreferredSize(new Dimension(10, 40));
        leftTopPanel.add(headerPanel, BorderLayout.NORTH);
        headerPanel.setOpaque(false);
        headerPanel.setLayout(new BorderLayout(0, 0));
        textArea.setPreferredSize(new Dimension(10, 10));
        textArea.setOpaque(false);
        leftTopPanel.add(textArea);
        textArea.setSourceProperty("Text");
        textArea.setMaxLength(4000);
        leftPanel.add(updateList);
        centerPanel.add(wrapperPanel);
        FlowLayout flowLayout = (FlowLayout) contextPanel.getLayout();
        flowLayout.setHgap(0);
        contextPanel.setPreferredSize(new Dimension(10, 200));
        centerPanel.add(contextPanel);
        centerPanel.add(optionsPanel);

        wrapperPanel.setOpaque(false);
        wrapperPanel.setLayout(new ColumnWrapLayout());
        filterPanel.setPreferredSize(new Dimension(1, 212));

        staffSearchField.setSavedText("Search...");

        filterPanel.setOpaque(false);
        wrapperPanel.add(actionPanel);
        wrapperPanel.add(filterPanel);

        filterPanel.setLayout(new BorderLayout(0, 0));

        toggleFilterGroup.setOpaque(false);
        filterPanel.add(toggleFilterGroup, BorderLayout.WEST);
        ColumnWrapLayout cwl_toggleFilterGroup = new ColumnWrapLayout();
        cwl_toggleFilterGroup.setHorizontalGap(10);
        cwl_toggleFilterGroup.setVerticalGap(2);
        toggleFilterGroup.setLayout(cwl_toggleFilterGroup);

        unassignedButton.setPreferredSize(new Dimension(90, 33));
        toggleFilterGroup.add(unassignedButton);
        userGroupButton.setPreferredSize(new Dimension(90, 33));
        teamButton.setPreferredSize(new Dimension(90, 33));
        toggleFilterGroup.add(userGroupButton);
        toggleFilterGroup.add(teamButton);

        staffMemberButton.setPreferredSize(new Dimension(90, 33));
        toggleFilterGroup.add(staffMemberButton);

        senderButton.setPreferredSize(new Dimension(90, 33));
        toggleFilterGroup.add(senderButton);

        meButton.setPreferredSize(new Dimension(90, 33));
        toggleFilterGroup.add(meButton);

        // These strings become toggleFilter's values; saveTask and the staff search compare
        // against "Unassigned", "Sender" and "Staff member" literally, so a rename here must be
        // mirrored there.
        unassignedButton.setSourceProperty("Unassigned");
        userGroupButton.setSourceProperty("User group");
        teamButton.setSourceProperty("Team");
        staffMemberButton.setSourceProperty("Staff member");
        senderButton.setSourceProperty("Sender");
        meButton.setSourceProperty("Me");
        toggleFilterGroup.setSourceProperty("ToggleFilter");

        recipientPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        recipientPanel.setOpaque(false);
        // Binds the radio group to getRecipient/setRecipient.
        recipientPanel.setSourceProperty("Recipient");
        staffList.setOpaque(false);
        filterPanel.add(staffSearchPanel, BorderLayout.CENTER);
        staffSearchPanel.setLayout(new BorderLayout());
        staffSearchPanel.add(staffSearchField, BorderLayout.NORTH);
        // Hidden until the "Staff member" filter is chosen; reloadRecipientOptions toggles it.
        staffSearchField.setVisible(false);
        staffSearchField.setSourceProperty("StaffSearchStr");
        staffSearchPanel.add(staffList, BorderLayout.CENTER);
        recipientPanel.setLayout(new ColumnWrapLayout());
        recipientPanel.setOpaque(false);
        optionsPanel.setLayout(new ColumnWrapLayout(0));
        notifyPanel.setOpaque(false);
        optionsPanel.add(notifyPanel);


        FlowLayout fl_notifyPanel = new FlowLayout(FlowLayout.LEFT);
        fl_notifyPanel.setVgap(0);
        notifyPanel.setLayout(fl_notifyPanel);
        notifyCheck.setOpaque(false);
        notifyPanel.add(notifyCheck);
        notifyPanel.add(completeCheck);

        notifyCheck.setSourceProperty("NotifyWhenSaved");
        notifyCheck.setText("Notify when sent ");
        completeCheck.setText("Mark as complete");
        completeCheck.setSourceProperty("Complete");
        optionsPanel.setOpaque(false);
        addDeadlineCheck.setOpaque(false);
        addDeadlineCheck.setText("Add a deadline ");
        // Its data listener is added below; onSelect shows or hides the due-date row to match this
        // flag.
        addDeadlineCheck.setSourceProperty("ShowDeadline");
        updateButton.setPreferredSize(new Dimension(120, 45));
        updateButton.setActionCommand(ACTION_UPDATE_TASK);
        updateButton.setLeadingIcon(IconFactory.tintedIcon("res\\windows\\patientRecord\\", "tasks.png", IconFactory.okColor));
        FlowLayout fl_actionPanel = (FlowLayout) actionPanel.getLayout();
        fl_actionPanel.setAlignment(FlowLayout.RIGHT);
        actionPanel.setPreferredSize(new Dimension(300, 50));
        actionPanel.setOpaque(false);
        actionPanel.add(updateButton);
        cancelButton.setTitle("Cancel");
        cancelButton.setPreferredSize(new Dimension(120, 45));
        cancelButton.setActionCommand(ACTION_CANCEL_UPDATE);
        cancelButton.setLeadingIcon(IconFactory.tintedIcon("res\\windows\\patientRecord\\", "tasks.png", IconFactory.alertColor));
        actionPanel.add(cancelButton);
        subjectField.setSourceProperty("SubjectStr");
        taskTypeLabel.setText("Task type");
        taskTypeLabel.setPreferredSize(new Dimension(130, 40));
        contextPanel.setOpaque(false);
        staffSearchPanel.setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
        centerPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
        centerPanel.setOpaque(true);
        contextPanel.setGhostText("No patient is linked to this task");
        ColumnWrapLayout cwl_deadlinePanel = new ColumnWrapLayout();
        cwl_deadlinePanel.setHorizontalGap(0);
        deadlinePanel.setOpaque(false);

        deadlinePanel.setLayout(cwl_deadlinePanel);
        optionsPanel.add(deadlinePanel);

        addDeadlinePanel.setOpaque(false);
        deadlinePanel.add(addDeadlinePanel);

        addDeadlinePanel.add(addDeadlineCheck);
        // The flow layout is set after the checkbox is added, which Swing allows because layout
        // runs later.
        addDeadlinePanel.setLayout(new FlowLayout(FlowLayout.LEFT));

        addDeadlineCheck.addDataListener(this);


        dueTimePanel.setOpaque(false);
        deadlinePanel.add(dueTimePanel);
        FlowLayout fl_dueTimePanel = new FlowLayout(FlowLayout.LEFT);
        fl_dueTimePanel.setHgap(10);
        fl_dueTimePanel.setVgap(0);
        dueTimePanel.setLayout(fl_dueTimePanel);
        dueLabel.setText("Due");
        dueLabel.setPreferredSize(new Dimension(25, 20));
        dueLabel.setOpaque(false);
        dueTimePanel.add(dueLabel);
        deadlineField.setSourceProperty("Deadline");
        deadlineField.setPreferredSize(new Dimension(135, 40));
        deadlineField.setOpaque(false);
        dueTimePanel.add(deadlineField);
        dueTimeLabel.setText("Due Time");
        dueTimeLabel.setPreferredSize(new Dimension(60, 20));
        dueTimePanel.add(dueTimeLabel);
        deadlineTimeField.setSourceProperty("DeadlineTime");
        deadlineTimeField.setSize(new Dimension(40, 0));
        deadlineTimeField.setPreferredSize(new Dimension(50, 40));

        dueTimePanel.add(deadlineTimeField);
    }
    /**
     * All widgets are built by field initialisers, which run before the constructor body, so
     * initComponents can use them.
     */
    private final BasePanel leftTopPanel = new BasePanel();

    private final BasePanel wrapperPanel = new BasePanel();
    private final RadioGroupPanel toggleFilterGroup = new RadioGroupPanel();
    private final DataToggleButton unassignedButton = new DataToggleButton("Unassigned");

    private final DataToggleButton userGroupButton = new DataToggleButton("User group");
    private final DataToggleButton teamButton = new DataToggleButton("Team");
    private final DataToggleButton staffMemberButton = new DataToggleButton("Staff member");
    private final DataToggleButton senderButton = new DataToggleButton("Sender");
    private final DataToggleButton meButton = new DataToggleButton("Me");
    private final BasePanel actionPanel = new BasePanel();

    private final TitledIconButton updateButton = new TitledIconButton(11.0F);
    private final TitledIconButton cancelButton = new TitledIconButton(11.0F);
    private final BasePanel filterPanel = new BasePanel();
    private final RadioGroupPanel recipientPanel = new RadioGroupPanel();
    private final BasePanel staffSearchPanel = new BasePanel();

    private final DataTextField staffSearchField = new DataTextField(true);

    private final BasePanel headerPanel = new BasePanel();


    private final SearchFieldScrollPane textArea = new SearchFieldScrollPane();
    /**
     * Scroll pane around recipientPanel; clearStaffSelection scrolls within it.
     */
    private final AnimatedScrollPane staffList = new AnimatedScrollPane(recipientPanel, 20, 31);

    private final BasePanel optionsPanel = new BasePanel();
    private final DataCheckBox addDeadlineCheck = new DataCheckBox();

    private final BasePanel centerPanel = new BasePanel();

    private final UpdateListPanel updateList = new UpdateListPanel();
    private final DataCheckBox completeCheck = new DataCheckBox();
    private final ReusableLabel titleLabel = new ReusableLabel();
    private final DataComboBox subjectField = new DataComboBox();
    private final ReusableLabel taskTypeLabel = new ReusableLabel();
    private final BasePanel contextPanel = new BasePanel();
    private final BasePanel leftPanel = new BasePanel();
    private final DataCheckBox notifyCheck = new DataCheckBox();
    private final BasePanel deadlinePanel = new BasePanel();
    private final BasePanel dueTimePanel = new BasePanel();
    private final ReusableLabel dueLabel = new ReusableLabel();
    private final DateField deadlineField = new DateField();
    private final ReusableLabel dueTimeLabel = new ReusableLabel();
    private final TimeField deadlineTimeField = new TimeField();
    private final BasePanel addDeadlinePanel = new BasePanel();
    private final BasePanel notifyPanel = new BasePanel();

    /**
     * Wire the task to be edited (or created) and an optional context patient.
     *
     * @param tt      The existing task to edit, or null to create a new one.
     * @param patient The patient linked to this task.
     */
    public void bindTask(Task tt, Patient patient) {
        taskFactory = tt;
        // With no task, the panel switches to send mode, creates a new task and attaches the
        // patient to it; a given task is edited as-is in update mode.
        if (tt == null) {
            mode = MODE_SEND;
            tt = Task.newOfType(16);
            taskFactory = tt;
            if (patient != null) {
                tt.setPatient(patient);
            }
        }
        // Any non-null patient marks the form as linked and stamps its id on the task, for new and
        // existing tasks alike.
        if (patient != null) {
            task = patient;
            hasLinkedTask = true;
            tt.setPatientUniqueId(patient.getUniqueId());
        }
        refreshView();
    }

    /**
     * Load the views with data
     */
    public void refreshView() {
        // Once linked, the panels stay hidden; nothing in this method shows them again.
        if (hasLinkedTask) {
            actionPanel.setVisible(false);
            contextPanel.setVisible(false);
        }
        // These run before the mode branch because loadDeadline may set deadline from the task,
        // and the update branch below tests it.
        updateReadOnlyState();
        loadDeadline();

        // Without a patient from bindTask, the task's own patient is used.
        if (task == null) {
            task = taskFactory.getPatient();
        }
        // Must run before the context card and the recipient lists are built so that they see the
        // full patient.
        refreshTaskFromCache();

        rebuildContextPanel();

        // With DisableUserGroups on, the Team button is kept whatever the teams setting says;
        // otherwise Team is removed unless MobileWorkingUseTeamsForTasks is on.
        if (AppSettings.isSettingEnabled("DisableUserGroups")) {
            toggleFilterGroup.remove(userGroupButton);
        } else if (!AppSettings.isSettingEnabled("MobileWorkingUseTeamsForTasks")) {
            toggleFilterGroup.remove(teamButton);
        }

        if (mode == MODE_UPDATE) {
            // The Sender filter is offered only when the first update has a non-blank description.
            if (StringUtils.isBlank(taskFactory.getFirstUpdate().getDescription())) {
                toggleFilterGroup.remove(senderButton);
            }
            // Restores the saved filter and recipient before the update history is shown.
            loadRecipient();
            DataList updates = new DataList(taskFactory.copyUpdates());
            updateList.showUpdates(updates, taskFactory);

            updateList.showUpdates(updates, taskFactory);
            updateButton.setTitle("Update task");
            String taskDesc = taskFactory.getDescriptionText();
            titleLabel.setText(taskDesc);
            headerPanel.add(titleLabel, BorderLayout.CENTER);
            WidgetUtils.setFontSize((Component) titleLabel, 16.0F);
            titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
            // An existing deadline starts ticked; otherwise today and the current time are used as
            // defaults, and the due row stays hidden until the box is ticked.
            if (deadline != null) {
                showDeadline = true;
            } else {
                deadline = FuzzyDate.today();
                deadlineTime = FuzzyDate.nowTime();
                dueTimePanel.setVisible(false);
            }
        } else {
            // A new task starts as Miscellaneous and unassigned, and the Sender filter is removed
            // because a new task has no earlier sender.
            DataList subjects = Task.getSubjectList();
            subjectField.setItems(subjects);
            subjectStr = "Miscellaneous";
            toggleFilter = "Unassigned";
            reloadRecipientOptions();
            updateButton.setTitle("Send task");
            headerPanel.add(subjectField, BorderLayout.CENTER);
            WidgetUtils.setFontStyleAndSize(taskTypeLabel, Font.BOLD, 16.0F);
            headerPanel.add(taskTypeLabel, BorderLayout.WEST);
            deadline = FuzzyDate.today();
            deadlineTime = FuzzyDate.nowTime();
            dueTimePanel.setVisible(false);
            toggleFilterGroup.remove(senderButton);
        }
    }

    /**
     * If the linked patient is only a thin placeholder, swap in the full entity from the
     * cache. If the patient is not in the cache, the sender option is removed.
     */
    private void refreshTaskFromCache() {
        if (task != null && task.isThinMode()) {
            String uid = task.getUniqueId();
            // Looks the patient up by unique id; on a hit the full entity replaces the
            // placeholder, and on a miss the Sender filter is dropped.
            Patient inflated = (Patient) EntityDatabase.getInstance().findEntity(0, uid);
            if (inflated != null) {
                task = inflated;
                task.setThinMode(true);
            } else {
                toggleFilterGroup.remove(senderButton);
                task.setThinMode(false);
            }
        }
    }

    @Override
    public void unInit() {
        // Drops the patient reference after the base cleanup; onDeactivate reads task, so it must
        // not run after this.
        super.unInit();
        task = null;
    }

    private void updateReadOnlyState() {
        if (mode == MODE_UPDATE) {
            // In update mode the sender button is locked when the first update has no sender name;
            // in send mode it is always locked.
            if (StringUtils.isBlank(taskFactory.getFirstUpdate().getSenderName(taskFactory))) {
                senderReadOnly = true;
            }
            senderButton.setReadOnly(senderReadOnly);
        } else if (mode == MODE_SEND) {
            senderButton.setReadOnly(true);
        }
    }

    private void loadDeadline() {
        // The complete checkbox is made visible only here, in update mode.
        if (mode == MODE_UPDATE) {
            completeCheck.setVisible(true);
        }
        // A null update date leaves deadline and deadlineTime as they were.
        FuzzyDate fuzzyDate = taskFactory.getUpdateDate();
        if (fuzzyDate != null) {
            deadline = fuzzyDate;
            deadlineTime = FuzzyDate.copyOf(fuzzyDate);
        }
        // Re-layout and repaint so the widgets show the newly loaded values.
        validate();
        repaint();
    }

    private void rebuildContextPanel() {
        // Unloads the old card first, so repeated rebuilds never stack cards.
        contextPanel.unInitAndRemoveAll();
        // In update mode with no patient the area stays empty; send mode always shows a card,
        // empty when no patient is set.
        if (mode == MODE_UPDATE && task == null) {
            return;
        }
        PatientCard card = new PatientCard();
        // The delete button appears only on a new task that has a patient.
        card.setDeleteButtonVisible(mode == MODE_SEND && task != null);
        card.setPatientOrEmpty(task, this);
        DeletableContentPanel wrapper = new DeletableContentPanel(card);
        wrapper.setOpaque(false);
        wrapper.updateDeleteVisibility();
        contextPanel.add(wrapper);
        contextPanel.revalidate();
    }

    private void loadRecipient() {
        // Index 0 holds the recipient and index 1 the filter. The filter is set and the options
        // reloaded first, because the reload picks a default recipient for non-staff filters; the
        // stored recipient then overrides it. For example, a stored recipient R under "Team" ends
        // as R, not the Team default. A null stored name keeps the default.
        String[] rt = taskFactory.getRecipientNames(true);
        toggleFilter = rt[1];
        reloadRecipientOptions();
        String r = rt[0];
        if (r != null) {
            recipient = r;
        }
    }

    private boolean validateRecipient() {
        boolean rValid = true;
        if (recipient == null) {
            rValid = false;
            Messages.showError("You must select a recipient");
        }
        return rValid;
    }

    /**
     * Fill in data from view back into task
     */
    public Task saveTask() {
        // A null return means nothing was saved; an error message has already been shown.
        if (!validateRecipient()) {
            return null;
        }
        // A missing organisation is an error for every filter except "Unassigned" and "Sender";
        // for example, "Team" with no organisation stops the save.
        Organisation recipientOrg = taskFactory.getRecipientOrganisation(toggleFilter, recipient);
        if (recipientOrg == null) {
            if (!toggleFilter.equals("Unassigned") && !toggleFilter.equals("Sender")) {
                Messages.showError("You must select a valid recipient");
                return null;
            }
        }
        FuzzyDate fd = null;
        // An unticked deadline box saves no deadline, even though defaults are set in deadline and
        // deadlineTime.
        if (showDeadline && deadline != null) {
            fd = FuzzyDate.combineDateAndTime(deadline, deadlineTime);
        }

        // Adds one update carrying the form state, flagged as a send when in send mode, and
        // returns the same task object.
        taskFactory.addUpdate(subjectStr, text, complete, false, "", notifyWhenSaved, toggleFilter, recipient, fd, mode == MODE_SEND, hasLinkedTask, task, new DataList(), recipientOrg);
        return taskFactory;
    }

    /**
     * Accessors from here on are matched by name to the widgets' source properties, such as
     * "ToggleFilter" and "Text".
     */
    public String getToggleFilter() {
        return toggleFilter;
    }

    public void setToggleFilter(String tF) {
        toggleFilter = tF;
    }

    public String getText() {
        return text;
    }

    public String getRecipient() {
        return recipient;
    }

    public void setRecipient(String x) {
        recipient = x;
    }

    /**
     * Update text in model
     *
     * @param t text in text area
     */
    public void setText(String t) {
        this.text = t;
    }

    public boolean getComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    /**
     * Keep reference in model
     */
    public FuzzyDate getDeadline() {
        return deadline;
    }

    /**
     * Store reference in model
     */
    public void setDeadline(FuzzyDate deadline) {
        this.deadline = deadline;
    }

    /**
     * Keep reference in model
     */
    public FuzzyDate getDeadlineTime() {
        return deadlineTime;
    }

    /**
     * Store reference in model
     */
    public void setDeadlineTime(FuzzyDate dT) {
        this.deadlineTime = dT;
    }

    public String getStaffSearchStr() {
        return staffSearchStr;
    }

    public void setStaffSearchStr(String s) {
        this.staffSearchStr = s;
    }

    /**
     * Despite its name, nothing is deselected: each selected button is scrolled into view. Every
     * child of recipientPanel is cast to TextRadioButton, so the panel must hold only those.
     */
    final void clearStaffSelection() {
        Component[] cs = recipientPanel.getComponents();
        for (int i = 0; i < cs.length; i++) {
            TextRadioButton trb = (TextRadioButton) cs[i];
            if (trb.isSelected()) {
                staffList.ensureVisible(trb);
            }
        }
    }

    public String getSubjectStr() {
        return subjectStr;
    }

    public void setSubjectStr(String s) {
        this.subjectStr = s;
    }

    public boolean getShowDeadline() {
        return showDeadline;
    }

    public void setShowDeadline(boolean b) {
        showDeadline = b;
    }

    public boolean getNotifyWhenSaved() {
        return notifyWhenSaved;
    }

    public void setNotifyWhenSaved(boolean b) {
        notifyWhenSaved = b;
    }

    /**
     * Respond to events in objects we are listening to
     *
     * @param dci object firing event
     */
    @Override
    public void onSelect(DataConnect dci) {
        // Sources are compared with equals against this panel's own widgets; anything else is
        // logged as unexpected.
        if (dci.equals(toggleFilterGroup)) {
            reloadRecipientOptions();
        } else if (dci.equals(recipientPanel)) {
            // A recipient pick is only logged; the value itself reaches the model through the
            // "Recipient" binding.
            DiagnosticLog.logWithHeader(recipient);
        } else if (dci.equals(staffSearchField)) {
            loadStaffSearchResults();
        } else if (dci.equals(completeCheck)) {
            // Completion is allowed only when isTaskCodeMatch holds; otherwise a timed message is
            // shown, the flag is reset to false, and the bindings are refreshed after the reset.
            if (complete) {
                if (!taskFactory.isTaskCodeMatch()) {
                    WidgetUtils.showMessageTimed(
                            "Only Miscellaneous and Mobile Working tasks can be completed. Administrative tasks need to be completed within SystmOne.",
                            10000);
                    complete = false;
                    refreshBindings();
                }
            }
        } else if (dci.equals((addDeadlineCheck))) {
            if (showDeadline) {
                dueTimePanel.setVisible(true);
            } else {
                dueTimePanel.setVisible(false);
            }
        } else {
            DiagnosticLog.logErrorMessage("Unexpected dci " + dci);
        }
    }

    /**
     * Create recipient list based on search text and fill panel with radio
     * buttons
     */
    private DataList loadStaffSearchResults() {
        // A no-op returning null for any filter other than "Staff member"; the document listeners
        // rely on this guard.
        if (!toggleFilter.equals("Staff member")) {
            return null;
        }
        FilterableSearch staffSearcher = new StaffOptionLabeler(this);
        // Rebuilds the buttons from the full staffOptions list on each call, filtered by the
        // field's live text, so a narrower search never loses options for later ones. Results are
        // sorted by label.
        recipientPanel.removeAll();
        String regEx = staffSearchField.getText();
        DataList result = staffSearcher.search(regEx, staffOptions, true);
        result.sortBy(TextRadioButton.textKey);
        addRecipientButtons(result);
        revalidate();
        recipientPanel.repaint();
        return result;
    }

    private void reloadRecipientOptions() {
        // Clears both the buttons and the radio group so that no selection carries over from the
        // previous filter.
        recipientPanel.removeAll();
        recipientPanel.resetGroup();

        // The first half of the pair is a list of ChoiceEntry options and the second a default
        // recipient; that default replaces the current recipient for every filter except "Staff
        // member", which keeps it.
        Pair options = Task.buildRecipientOptions(toggleFilter, task, taskFactory, mode == MODE_SEND);
        boolean isStaffMember = toggleFilter.equals("Staff member");
        if (!isStaffMember) {
            recipient = (String) options.getSecond();
        }
        DataList users = (DataList) options.getFirst();


        DataList payload = new DataList();
        final int l = users.size();
        for (int i = 0; i < l; i++) {
            ChoiceEntry lp = (ChoiceEntry) users.get(i);
            // The entry's value becomes the label and its key the action command, which is why
            // recipient stores keys.
            TextRadioButton trb = new TextRadioButton((String) lp.getValue());
            trb.setActionCommand((String) lp.getKey());
            payload.add(trb);
        }
        addRecipientButtons(payload);
        staffSearchField.setVisible(isStaffMember);
        // Changing the filter always empties the staff search.
        staffSearchStr = "";
        staffSearchField.reload();
        // For staff members the list just added is kept as staffOptions and rebuilt sorted and
        // filtered. If the current recipient is not among the results, the first sorted button is
        // chosen; for example, a recipient left over from another filter falls back to the top
        // name.
        if (isStaffMember) {
            staffOptions = payload;
            DataList m = loadStaffSearchResults();
            boolean found = false;
            for (int i = 0; i < m.size(); i++) {
                TextRadioButton trb = (TextRadioButton) m.get(i);
                if (trb.getActionCommand().equals(recipient)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                recipient = ((TextRadioButton) m.first()).getActionCommand();
            }
        }

        // Scroll the selected recipient into view once the layout has been updated
        SwingUtilities.invokeLater(new SelectionRefreshTask(this));
        // Pushes the recipient chosen above back into the widgets before the re-layout.
        refreshBindings();
        validate();
        recipientPanel.repaint();
    }

    private void addRecipientButtons(DataList result) {
        // Adds buttons in list order; each item must be a TextRadioButton.
        final int m = result.size();
        for (int j = 0; j < m; j++) {
            TextRadioButton trb = (TextRadioButton) result.get(j);
            recipientPanel.add(trb);
        }
    }

    @Override
    public void insertUpdate(DocumentEvent e) {
        // All three document events rerun the staff search, which does nothing unless the filter
        // is "Staff member".
        loadStaffSearchResults();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        loadStaffSearchResults();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        loadStaffSearchResults();
    }

    /**
     * Attach patient to task
     */
    @Override
    public void attachComponent(Patient patient, Component methaneQuickSearchPanel) {
        // A null patient opens the patient search screen with this panel as listener. A patient
        // arriving while none is linked switches back to this panel's frame, links it and rebuilds
        // the card. When a patient is already linked, the call does nothing.
        if (patient == null) {
            PatientSearchPanel patientQuickSearchPanel = new PatientSearchPanel();
            patientQuickSearchPanel.setListener(this);
            MainWindow.showScreen(patientQuickSearchPanel);
        } else if (task == null) {
            final BaseFrame frame = (BaseFrame) WidgetUtils.findAncestor((Component) this, BaseFrame.class);
            final MainWindow mw = MainWindow.getInstance();
            mw.switchScreen(frame, true);

            task = patient;
            rebuildContextPanel();

            MainWindow.showWaitDialog(contextPanel, this);
        }
    }

    /**
     * Linked patient removed - clear it from the model
     */
    @Override
    public void placeComponent(Component comp) {
        task = null;
        rebuildContextPanel();
        // Recipients are reloaded because buildRecipientOptions takes the patient, so the options
        // can change once it is removed.
        reloadRecipientOptions();
    }

    @Override
    public Component getComponentForFirstFocus() {
        // A new task focuses the task-type field first, and an update focuses the text area.
        return mode == MODE_SEND ? subjectField : textArea;
    }

    @Override
    public void onDeactivate() {
        // Needs a linked patient, since task is dereferenced here; the handle lets onActivate
        // fetch the record again.
        taskHandle = PatientCache.retrievePatient(task.getUniqueId(), null, false);
    }

    @Override
    public void onActivate() {
        // Relies on onDeactivate having run first, because taskHandle is otherwise null. The card
        // and recipients are then rebuilt from the fetched patient.
        task = taskHandle.takeRecordReportingErrors();
        rebuildContextPanel();
        reloadRecipientOptions();
    }
}
