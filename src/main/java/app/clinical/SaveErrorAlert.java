/*
 * Failure callback for an offline template save; it shows a fixed save-error message to the user.
 */
package app.clinical;

class SaveErrorAlert implements Runnable {
    
    final TemplateLauncher screen;
    
    SaveErrorAlert(TemplateLauncher screen) {
        this.screen = screen;
    }

    @Override
    public void run() {
        MessageDialog.showSaveError("There was an error saving this survey.");
    }
    
}
