/*
 * Runs once the save started by ConfirmSaveAction finishes, reloading that action's image record
 * page.
 */
package app.clinical;

// package access
class ReloadAfterSaveAction implements Runnable {
    
    final ConfirmSaveAction confirmAction;

    ReloadAfterSaveAction(ConfirmSaveAction confirmAction) {
        this.confirmAction = confirmAction;
    }

    @Override
    public void run() {
        this.confirmAction.owner.reload();
    }
}
