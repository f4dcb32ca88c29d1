/*
 * Runs after a template screen finishes and clears that template's in-progress mark on the patient
 * captured when the action was built.
 */
package app.clinical;

class PostFinishAction implements Runnable {
    
    final TemplateLauncher screen;
    final Patient session;
    final String templateId;
    
    PostFinishAction(TemplateLauncher screen, Patient session, String templateId) {
        this.screen = screen;
        this.session = session;
        this.templateId = templateId;
    }

    @Override
    public void run() {
        session.clearTemplateInProgress(this.templateId);
    }
}
