package app.clinical;

/**
 * This screen appears whenever new observations are requested and provides a way of defining when
 * those observations will be carried out.
 */
public final class ScheduleObsForm extends MobileScreen {

    /** Date to schedule obs for. */
    private FuzzyDate date = FuzzyDate.empty();

    /** Text describing the score. */
    private String summaryText = "";

    /** Title shown above the next due observation. */
    private String titleText = "";

    /** Scoring system being scheduled, if any. */
    private ActionItem scoringSystem = null;

    /** Tag of the action being scheduled. */
    private UniqueTag patient = null;

    /** Scheduled obs action context. */
    private ScheduledAction contextForSave = null;

    /** Action context to return to, if any. */
    private ScheduledAction returnContext = null;

    /** Time interval between successive observations. */
    private long timestamp = -1;

    /**
     * @param patient The observation type to schedule the next set for.
     * @param date The date of the next observation.
     * @param timestamp Time interval between successive obs.
     * @param summaryText Text describing the score.
     * @param titleText Title shown above the next due observation.
     * @param scoringSystem Scoring system being scheduled, if any.
     * @param scheduledAction Corresponding scheduled action, if one exists.
     * @param returnAction Action to return to, if any
     */
    public ScheduleObsForm(
            UniqueTag patient,
            FuzzyDate date,
            long timestamp,
            String summaryText,
            String titleText,
            ActionItem scoringSystem,
            ScheduledAction scheduledAction,
            ScheduledAction returnAction) {
        this.patient = patient;
        this.date = date;
        this.summaryText = summaryText;
        this.titleText = titleText;
        this.scoringSystem = scoringSystem;
        this.contextForSave = scheduledAction;
        this.returnContext = returnAction;
        this.timestamp = timestamp;

        setTitleTx2("Schedule Obs");
        setPatientId(getPatientId());
        // The patient is saved when this screen finishes.
        setSavePatientWhenFinished(true);
    }

    /** @see MobileScreen#createLayout() */
    @Override
    protected Toggleable createLayout() {

        BoxLayout2 formContainer = newFlexRow(Orientation.VERTICAL);

        // onResume hides this section unless the scoring system produces a message.
        messagesContainer = formContainer.add(newSectionLayout(Orientation.VERTICAL));
        messagesContainer.add(newLabelTranslated("Messages")).setStyle(TextStyle.TITLE);

        // Scheduling messages from the scoring system are shown here.
        scoreMessage = (Choice) messagesContainer.add(newAlert());

        // Schedule & next due.
        DelegatingLayout scheduleContainer = newSectionLayout(Orientation.VERTICAL);

        TextView scheduleTitle = newLabelTx(EscalationRules.scheduledObsTitle());
        scheduleTitle.setStyle(TextStyle.TITLE);

        scheduleContainer.add(scheduleTitle);
        titleLabel = newBodyLabel();
        titleLabel.setMaxLines(0);

        scheduleContainer.add(titleLabel);

        // Summary of the scheduled obs, e.g. an attached score's value.
        scoreRow = newFlexRow(Orientation.HORIZONTAL);
        scoreRow.setGap(2);

        TextView scoreLabel = newLabelTranslated("Score:");
        scoreRow.add(scoreLabel);

        scoreValueLabel = newBodyLabel();
        scoreRow.add(scoreValueLabel);

        scheduleContainer.add(scoreRow);

        // Card for the next due observation
        observationPanel = scheduleContainer.add(new NextDueCard(this, patient, date, timestamp, contextForSave, returnContext, scoringSystem));

        formContainer.add(scheduleContainer);

        // Countersigning
        countersignPanel = new CountersignPanel(this);
        formContainer.add(countersignPanel);
        // Countersigning shows only for a scoring system whose definition requires it. Without a
        // scoring system the panel stays hidden.
        if (scoringSystem != null) {
            if (scoringSystem.getDefinition().requiresCountersign()) {
                countersignPanel.setVisible(true);
                // Roles from the setting are merged with the default staff roles.
                DataList roles = ListParser.parseList(Session2.getSetting("ObsRolesCanCountersign"));
                roles.addOrReplaceAll(StaffRoles.getDefaultRoles());
                countersignPanel.setRoles(roles);
            } else {
                countersignPanel.setVisible(false);
            }
        } else {
            countersignPanel.setVisible(false);
        }

        // View charted observations
        ButtonWidget openChart = newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "View Chart");
        // Hidden when the scheduled tag is named Template.
        formContainer.add(openChart);

        // Don't make this visible from templates
        openChart.setVisible(!patient.isTagNamed("Template"));

        // onResume sets its visibility, because only scoring groups have exceptions.
        exceptionsButton = newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "View Exceptions");
        formContainer.add(exceptionsButton);

        setFloatingActionButtonLabel("Save", "fab_save");
        return formContainer;
    }

    /**
     * Build a red banner indicating obs affected by a clock change.
     *
     * @param builder Item builder to use.
     * @return the banner layout
     */
    public static DelegatingLayout setChildBadge(MobileScreen builder) {

        // Static, so any screen can build this banner with its own builder.
        DelegatingLayout dataContent = builder.newSectionLayout(Orientation.HORIZONTAL);
        dataContent.setBackground(Colours.RED);
        dataContent.setGap(3);
        dataContent.setSpacing(Spacing.LARGE);

        // Icon
        dataContent.add(builder.newStyledIconButton("warning", IconSize.MEDIUM, IconTint.WHITE), Alignment.CENTRED);

        // Label
        TextView label = builder.newLabel("Affected by clock change, tap for details.", 0);
        label.setStyle(TextStyle.BODY_INVERTED);
        label.setBold(true);
        dataContent.add(label, Alignment.CENTRED);

        // Empty trailing label
        dataContent.add(builder.newLabelTx(""), Alignment.CENTRED);
        return dataContent;
    }

    /** container for messages (e.g. scheduling messages from a ScoringGroup). */
    private DelegatingLayout messagesContainer = null;

    /** Choice for messages about scheduling */
    private Choice scoreMessage = null;

    /** Label showing the title above the next due observation */
    private TextView titleLabel = null;

    /** Label showing the current score */
    private TextView scoreValueLabel = null;

    /** Score row that holds all the score-related information we might display */
    private BoxLayout2 scoreRow = null;

    /** Button to show the exceptions for a scoring group. */
    private ButtonWidget exceptionsButton = null;

    /** Countersigning panel to show at bottom of screen */
    private CountersignPanel countersignPanel = null;

    /** Effectively card for the next due observation. */
    private NextDueCard observationPanel = null;

    /**
     * @see MobileScreen#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();

        titleLabel.setText(titleText);

        // Show the score summary, if any
        scoreValueLabel.setText(summaryText);
        // The score row is shown only when there is summary text.
        scoreRow.setVisible(!StringUtils.isEmpty(summaryText));

        // Render any messages to be shown beneath the selected schedule
        String scheduledObsMessage = "";
        if (scoringSystem != null) {
            Session3 obs = scoringSystem.buildSchedule();
            // A message appears only when the built schedule is not authenticated; its token
            // becomes the message text.
            if (!obs.isAuthenticated()) {
                scheduledObsMessage = ((RichText)obs).getToken();
            }
        }

        scoreMessage.setHint(scheduledObsMessage);
        // The whole messages section is hidden when there is no message.
        messagesContainer.setVisible(!StringUtils.isEmpty(scheduledObsMessage));

        // Exceptions can only be shown for a scoring group
        boolean scoringGroup = patient.isTagNamed("ScoringGroup");
        exceptionsButton.setVisible(scoringGroup);
    }

    /**
     * @see MobileScreen#handleAction(java.lang.String)
     */
    @Override
    public boolean handleAction(String actionCommand) {
        if (actionCommand.equals("View Chart")) {
            // Not available for templates
            ObservationsView.openScreen(patient, getPatientId(), false, false);
        } else if (actionCommand.equals("View Exceptions")) {
            showExceptions();
        } else if (actionCommand.equals("Save")) {
            saveForm();
        } else {
            Log.debug("Unexpected actionCommand [" + actionCommand + "]");
            // Unknown commands are logged and reported as unhandled.
            return false;
        }

        return true;
    }

    /** Show the exceptions for the scoring group being scheduled. */
    private void showExceptions() {
        if (patient.isTagNamed("ScoringGroup")) {
            ExceptionReportScreen.showExceptions(buildExceptionsDialog());
        } else {
            Log.debug("Viewing exceptions for unexpected action type: " + patient.getTagName());
        }
    }

    /** @return the scoring group for the action being scheduled */
    private ScoringGroup buildExceptionsDialog() {
        return ScoringGroup.getById(patient.getUniqueId());
    }

    /** Validate the screen, then ask for countersigning before saving. */
    private void saveForm() {
        // Countersigning is requested only after the screen validates.
        if (!validateScreen()) {
            return;
        }

        // Saving continues in ScheduleObsSaveCallback, and only if the user confirms.
        countersignPanel.countersign(new ScheduleObsSaveCallback(this));
    }

    /** Closes the screen after a save takes place. */
    final void finishSave() {
        // Record assessment details from the form to the patient.
        Patient patient = PatientCache.getPatientForSwitch();
        // Written to the patient before the screen closes with its action.
        observationPanel.saveTo(patient);
        finishWithAction(false);
    }

    /** Go back to the previous screen, confirming the loss of unsaved data if needed. */
    @Override
    public boolean allowsBack() {
        // If back doesn't go to the previous page, confirm discarding. Otherwise return to the
        // previous action, if any.
        WizardScreen wizard = ScreenNavigator.getCurrent();
        // When back should not step to the previous page, the user must confirm the discard, and
        // the screen stays open until then.
        if (wizard != null && !wizard.getBackButtonGoesToPreviousPage()) {
            DataList actions = new DataList();
            Messages.confirm(new ScheduleObsDiscardCallback(this),
                    "Going back will discard any unsaved data. Are you sure you want to continue?",
                    actions);
            return false;
        }

        // With a return action, back reopens the previous action instead of closing normally.
        if (returnContext != null) {
            // Open the previous action in the chain
            finishWithAction(true);
            return false;
        }

        // True only when there is neither a wizard restriction nor a return action.
        return true;
    }
}
