/*
 * Lists the action plans targeted by one improvement goal as cards showing when each was last
 * performed and, for plans neither active nor parked, their status. Each card's menu can offer
 * recording a performance dated now and opening the performance history. GoalScreen calls setGoal
 * on every refresh, and that must happen before any menu is built, since the menu reads the goal.
 */
package app.clinical;

class GoalActionsScreen extends ItemList<PhotoCard, GoalMethod> {

    private ImprovementGoal goal = null;

    public GoalActionsScreen(MobileScreen screen) {
        super(screen);
    }

    public void setGoal(ImprovementGoal goal) {
        this.goal = goal;

        setItems(goal.getTargetedEvents());
    }

    @Override
    public PhotoCard createPanel(MobileScreen screen, int actionType) {
        return new PhotoCard(screen, true, true, false);
    }

    @Override
    public void bindPanel(PhotoCard panel, GoalMethod actionPlan) {
        panel.setTitle(actionPlan.getNoteText());

        String lastPerformance = actionPlan.getLastPerformanceText();
        // borrowBuilder and finishBuilder are used as a pair around building the subtitle text.
        StringBuilder sb = TempBuffers.borrowBuilder();
        StringUtils.appendLine(sb, TranslationCalls.translateWithArg("Last performed: {0}", lastPerformance));
        if (!actionPlan.isActive() && !actionPlan.isParked())
            StringUtils.appendLine(sb, actionPlan.getStatusText());
        panel.setSubtitle(TempBuffers.finishBuilder(sb));
    }

    @Override
    public String getGhostText() {
        return TranslationCalls.translate("There are no action plans to display.");
    }

    @Override
    public MessagePoster createActionMenu(GoalMethod actionPlan) {
        MessagePoster menu = new MessagePoster(actionPlan, this);
        // Record performed is offered only for active plans of an achieved goal; View History is
        // always offered.
        if (goal.isAchieved()) {
            if (actionPlan.isActive())
                menu.postText("Record performed");
        }
        menu.postText("View History");

        return menu;
    }

    @Override
    public void handleAction(String actionCommand, GoalMethod data) {
        if (actionCommand.equals("Record performed")) {
            recordPerformance(data, FuzzyDate.now());
        } else if (actionCommand.equals("View History")) {
            showHistory(data);
        } else {
            Log.debug("Unexpected action command [" + actionCommand + "]");
        }
    }

    /**
     * Adds a performance on a new event of the switch patient to its method performs, clearing the
     * plan's performances before PatientCache.finishPatient is called with true.
     */
    public void recordPerformance(GoalMethod actionPlan, FuzzyDate date) {
        Patient pat = PatientCache.getPatientForSwitch();
        Event evt = pat.createEvent(true);
        evt.setDate(date);

        GoalMethodPerform perform = actionPlan.createPerformance(evt);
        perform.setPerformance(10);
        perform.setStatus(0L);

        DataList methodPerforms = pat.getMethodPerforms();
        methodPerforms.add(perform);
        actionPlan.clearPerformances();
        PatientCache.finishPatient(pat, true);
    }

    private void showHistory(GoalMethod actionPlan) {
        // The plan's location name is used as the aspect id for the history page.
        String aspectId = actionPlan.getLocationName();
        RecordPageScreen.open(aspectId, "Performance History");
    }
}
