/*
 * Accept handler that pushes a fixed set of observations into the parent callback's template
 * screen; reject leaves the widgets untouched.
 */
package app.clinical;

class RecentObsAcceptAction implements ShareDecision {
    
    final RecentObsConfirmCallback parent;
    final DataList observations;
    
    RecentObsAcceptAction(RecentObsConfirmCallback parent, DataList observations) {
        this.parent = parent;
        this.observations = observations;
    }

    @Override
    public void accept() {
        this.parent.screen.populateWidgets(this.observations);
    }

    @Override
    public void reject() {
        // Do nothing
    }
}
