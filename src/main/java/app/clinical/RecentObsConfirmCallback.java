/*
 * Receives a pair of an observation date and its readings. Recent readings are applied at once;
 * older ones are either offered in a confirm dialog or silently skipped, depending on showPrompt.
 */
package app.clinical;

class RecentObsConfirmCallback implements Callback {
    
    final boolean showPrompt;
    final TemplateLauncher screen;
    
    RecentObsConfirmCallback(TemplateLauncher screen, boolean showPrompt) {
        this.screen = screen;
        this.showPrompt = showPrompt;
    }
    
    public void applyRecentObs(Pair obsPair) {
        // A null pair, which VitalObsLoader returns when the fetch fails, is ignored.
        if (obsPair == null) {
            return;
        }
        FuzzyDate dateOfObs = (FuzzyDate)obsPair.getFirstValue();
        DataList recentObs = (DataList)obsPair.getSecondValue();
        ShareDecision callback = new RecentObsAcceptAction(this, recentObs);
        
        // The cutoff is derived from the UseVitalObsMins setting, and readings dated on or after
        // it are applied without asking.
        FuzzyDate allowedMin = DateTime2.ofDate(-Session2.getSettingInt("UseVitalObsMins"), 12);
        if (dateOfObs.isOnOrAfter(allowedMin)) {
            callback.accept();
        } else if (this.showPrompt) {
            String msg = "The most recent readings are from {0}, do you still want to use them?";
            DataList params = DataList.singleton(dateOfObs); 
            MessageDialog.showConfirmWithArg(callback, msg, params);
        }
    }

    @Override
    public void accept(Object obj) {
        applyRecentObs((Pair)obj);
    }
}
