/*
 * Discard confirmation for a template screen: on accept, it finishes the launcher only when no
 * completion callback is set; reject keeps the screen open.
 */
package app.clinical;

class DiscardConfirmAction implements ShareDecision {

    final TemplateLauncher screen;
    
    DiscardConfirmAction(TemplateLauncher screen) {
        this.screen = screen;
    }
    
    @Override
    public void accept() {
        if (this.screen.completeIfCallback()) {
            this.screen.finishWithAction(true);
        }
    }

    @Override
    public void reject() {
        // do nothing
    }
}
