/*
 * Confirmation handler for template changes: accepting runs the deferred change, and rejecting
 * leaves the template as it was.
 */
package app.clinical;

class TemplateChangeConfirmListener implements ShareDecision {
    final Runnable onConfirm;
    final InstructionEditPage page;

    TemplateChangeConfirmListener(InstructionEditPage page, Runnable onConfirm) {
        this.page = page;
        this.onConfirm = onConfirm;
    }

    public void accept() {
        onConfirm.run();
    }

    public void reject() {
    }
}
