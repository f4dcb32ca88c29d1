/*
 * Clears the linked template on an InstructionEditPage: it empties the UID, marks the template
 * available, rebuilds the description for no template and redraws the template field.
 */
package app.clinical;

class ClearTemplateAction implements Runnable {
    final InstructionEditPage page;

    ClearTemplateAction(InstructionEditPage page) {
        this.page = page;
    }

    public void run() {
        // Clear template UID
        page.templateUid = "";
        page.templateAvailable = true;
        page.templateDesc = CarePlanInstructionEntry.buildDescription("", null);

        page.refreshTemplateField();
    }
}
