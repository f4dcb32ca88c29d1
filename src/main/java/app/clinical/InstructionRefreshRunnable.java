/*
 * Scrolls the instructions page to the row component cached on a wrapper. CarePlanInstructionsPage
 * queues it through ThreadUtils.runLater instead of running it inline.
 */
package app.clinical;

class InstructionRefreshRunnable implements Runnable {
    final CarePlanInstructionEntry instruction;
    final CarePlanInstructionsPage page;

    InstructionRefreshRunnable(CarePlanInstructionsPage page, CarePlanInstructionEntry instruction) {
        this.page = page;
        this.instruction = instruction;
    }

    public void run() {
        Toggleable cachedTopComponent = instruction.getCachedTopComponent();
        page.scrollToControl(cachedTopComponent);
    }
}
