/*
 * Answers the remove-all-access prompt: accepting runs the viewer-access removal and its callback
 * in the background, and rejecting does nothing.
 */
package app.clinical;

class RemoveAccessConfirmation implements ShareDecision {
    final AmendFamilyAccessScreen screen;

    RemoveAccessConfirmation(AmendFamilyAccessScreen screen){
        this.screen = screen;
    }

    @Override
    public void accept() {
        BackgroundTasks.runInBackground(new RemoveViewerAccessTask(this), new RemoveViewerAccessCallback(this), "Changing access");
    }

    @Override
    public void reject() {

    }
}
