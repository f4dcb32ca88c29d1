/*
 * Shows one improvement goal: its note, description, an optional progress chart and reading button
 * in the header, and its action plans in the list below. refreshDisplay redraws all of these on
 * resume and after a storage change that finds the goal again, with the storage listener
 * registered in onResume and removed in onPause. A storage change swaps in the active patient's
 * copy of the goal, matched by unique id.
 */
package app.clinical;

/**
 * The screen used to view details of a single improvement goal.
 *
 */
public class GoalScreen extends SearchableDialog implements StorageListener {

    private ImprovementGoal goal = null;

    private TextView noteLabel = null;
    private TextView summaryLabel = null;
    private GrowthChartWidget progressChart = null;
    private ButtonWidget recordButton = null;

    public GoalScreen(ImprovementGoal goal) {
        setTitleTx2("Goal");
        this.goal = goal;
    }

    @Override
    protected Toggleable buildHeader() {
        BoxLayout2 box = newFlexRow(Orientation.VERTICAL);

        noteLabel = box.add(newStyledBodyLabel(0));
        noteLabel.setStyle(TextStyle.HEADING);

        summaryLabel = box.add(newStyledBodyLabel(0));
        summaryLabel.setStyle(TextStyle.CAPTION_SUMMARY);

        progressChart = new GrowthChartWidget(this);
        progressChart.setSize(-1, 100);
        progressChart.setLegendVisible(false);
        progressChart.getView().setPxEnabled(false);
        // The chart's action command is the label handleCustomButton matches to open the result
        // details page.
        progressChart.setActionCommand("Show Progress Details");
        box.add(progressChart);

        recordButton = newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Record reading");
        box.add(recordButton);

        return box;
    }

    /**
     * Protected so a subclass can supply its own action plan list; refreshDisplay still casts the
     * item list to GoalActionsScreen.
     */
    protected GoalActionsScreen createActionPlanList() {
        return new GoalActionsScreen(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getSwipeControl().setEnabled(false);
        refreshDisplay();
        BackgroundPatientTracker.getInstance().addListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        BackgroundPatientTracker.getInstance().removeListener(this);
    }

    private void refreshDisplay() {
        String noteText = goal.getNoteText();
        noteLabel.setText(noteText);

        String summary = goal.buildDescription();
        summaryLabel.setText(summary);

        // Both the reading button and the chart need a simple comparator goal; the chart also
        // needs at least one recorded result.
        boolean recordable = goal.isSimpleComparator();
        recordButton.setVisible(recordable);

        boolean showProgress = false;
        if (recordable) {
            DataList results = goal.getRecordedResults();

            if (!CollectionUtils.isEmpty(results)) {
                progressChart.bindRecords(results);

                FuzzyDate yesterday = FuzzyDate.yesterdayDate();
                // The chart range comes from the goal's event date and yesterday, the same value
                // handleCustomButton passes to the detail page.
                long startMillis = FuzzyDate.differenceInMillis(goal.getDEvent(), yesterday);
                progressChart.setDateRange(startMillis);
                showProgress = true;
            }
        }

        progressChart.setVisible(showProgress);

        // Relies on buildToolbar having created a GoalActionsScreen as this screen's item list.
        GoalActionsScreen screen = (GoalActionsScreen)getItemList();
        screen.setGoal(goal);
    }

	@Override
	public boolean handleCustomButton(String buttonLabel) {
        // Returns true after either known label; any other label is left for other handlers.
        if (buttonLabel.equals("Record reading")) {
            AddReadingForm.openForCode(goal.getTargetReadCode());
        } else if (buttonLabel.equals("Show Progress Details")) {
            DataList results = goal.getRecordedResults();
            FuzzyDate yesterday = FuzzyDate.yesterdayDate();
            long startMillis = FuzzyDate.differenceInMillis(goal.getDEvent(), yesterday);
            ResultDetailPage.show(results, startMillis);
        } else
            return false;
        return true;
	}

    @Override
    public boolean getRefreshable() {
        return true;
    }

    @Override
    public Object loadData() {
        return ScreenMessages.getRefreshErrorMessage();
    }

    @Override
    public void onDataLoaded(Object data) {
        ScreenMessages.showErrorMessage(data);
    }

    @Override
    public void onStorageChanged() {
        // something in our background context has been saved, check if
        // it is relevant to us, and react appropriately
        Patient activePatient = PatientCache.getActivePatient();
        DataList activeGoals = activePatient.getImprovementGoals();
        ImprovementGoal found = (ImprovementGoal)UniqueEntity.findByUniqueId(goal.getUniqueId(), activeGoals);
        // When the goal is no longer among the active patient's goals, the screen keeps showing
        // its old copy.
        if (found == null) {
            return;
        }
        goal = found;
        refreshDisplay();
    }

    public ImprovementGoal getGoal() {
        return goal;
    }

    public static void open(ImprovementGoal goal) {
        ScreenNavigator.push(new GoalScreen(goal));
    }

    @Override
    protected ItemList buildToolbar() {
        return createActionPlanList();
    }
}
