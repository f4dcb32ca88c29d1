/*
 * A test screen that collects button presses into a queue of dialog requests and then replays
 * them. handleAction adds each press as a text entry and refreshes the on-screen listing. "Start"
 * passes the screen to a QueueRunner on a background thread. That runner calls back into the show
 * methods here through DialogShower. The listing and the runner's final step both use
 * hasOpenProgress to decide whether a progress dialog still needs dismissing.
 */
package app.clinical;

public class DialogsScreen extends MobileScreen {

    /**
     * Entries are strings such as "Error 3" or "Sleep 5". QueueRunner reads this field directly,
     * and "Clear queue" replaces it with a new list.
     */
    DataList queue = new DataList();
    private TextView output = null;
    /**
     * The id added to numbered entries. It starts at 1 and goes back to 1 on "Clear queue".
     */
    private int nextId = 1;

    public DialogsScreen() {
        this.setTitleTx2("Dialogs", new Object[0]);
    }

    @Override
    public Toggleable createLayout() {
        BoxLayout2 layout = this.newFlexRow(Orientation.VERTICAL);
        this.output = this.newStyledBodyLabel(0);
        layout.add(this.output);
        layout.add(this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Start"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Clear queue"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Force queue to show next dialog"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Error"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Question"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Question with Timeout"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Progress"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Dismiss Progress"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Toast"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Password"));

        BoxLayout2 snackbarRow = this.newFlexRow(Orientation.HORIZONTAL);
        snackbarRow.addWeighted(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Snackbar 0"), 1);
        snackbarRow.addWeighted(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Snackbar 1"), 1);
        snackbarRow.addWeighted(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Snackbar 2"), 1);
        layout.add(snackbarRow);
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Snackbar with action"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Long snackbar with action"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Change Screen"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Change Drawer Screen"));
        layout.add(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Finish screen"));

        // These buttons queue "Sleep N" texts that QueueRunner turns into an N-second pause. The
        // first button takes twice the row width.
        BoxLayout2 sleepRow = this.newFlexRow(Orientation.HORIZONTAL);
        sleepRow.addWeighted(this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Sleep 1"), 2);
        sleepRow.addWeighted(this.newButton(ButtonEmphasis.MEDIUM_EMPHASIS, "2", "Sleep 2"), 1);
        sleepRow.addWeighted(this.newButton(ButtonEmphasis.MEDIUM_EMPHASIS, "5", "Sleep 5"), 1);
        sleepRow.addWeighted(this.newButton(ButtonEmphasis.MEDIUM_EMPHASIS, "10", "Sleep 10"), 1);
        layout.add(sleepRow);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.updateOutput();
    }

    /**
     * Lists the queue one entry per line under a header. If a progress entry is still open, it
     * adds the dismiss line that QueueRunner will run at the end.
     */
    private void updateOutput() {
        StringBuilder builder = TempBuffers.borrowBuilder();
        builder.append("Current queue:");
        builder.append("\r\n");

        for(int i = 0; i < this.queue.size(); ++i) {
            String entry = (String)this.queue.get(i);
            builder.append(" - ");
            builder.append(entry);
            builder.append("\r\n");
        }

        if (this.hasOpenProgress()) {
            builder.append(" - Dismiss Progress (because you forgot to do it)");
        }

        String text = TempBuffers.finishBuilder(builder);
        this.output.setText(text);
    }

    @Override
    public boolean handleAction(String action) {
        // The base class gets the first chance at each action; only actions it does not handle are
        // queued.
        if (super.handleAction(action)) {
            return true;
        } else if (action.equals("Start")) {
            this.startQueue();
            return true;
        } else if (action.equals("Clear queue")) {
            this.nextId = 1;
            this.queue = new DataList();
            this.updateOutput();
            return true;
        } else {
            // Snackbar, sleep and long-snackbar actions are stored as they are, because their text
            // already carries the number or is matched exactly later. All other actions get the
            // next id, so pressing Error twice on a fresh queue stores "Error 1" and then "Error
            // 2".
            if (!action.startsWith("Snackbar") && !action.startsWith("Sleep ") && !action.equals("Long snackbar with action")) {
                this.queue.add(action + " " + this.nextId++);
            } else {
                this.queue.add(action);
            }

            this.updateOutput();
            return true;
        }
    }

    private void startQueue() {
        ThreadUtils.runInBackground(new QueueRunner(this));
    }

    final void showPasswordDialog() {
        CacheFacade.getStore().askPassword(new PasswordCallback(this));
    }

    void showError(int number) {
        Messages.showError("Error " + number);
    }

    /**
     * Shows a three-button question whose {0} is filled with the number. The timeout comes in from
     * DialogShower as 10 or -1, and QuestionCallback logs the answer.
     */
    void newSpacer(int number, int timeout) {
        Messages.showQuestion(new QuestionCallback(this), "Title", "Question {0}", DataList.singleton(String.valueOf(number)), "Positive", "Negative", "Neutral", timeout);
    }

    void showProgress(int number) {
        Messages.showProgress("Progress " + number);
    }

    final void dismissProgress() {
        Messages.dismissProgress();
    }

    void showToast(int number) {
        Messages.showToast("Toast " + number);
    }

    void showSnackbar(int number) {
        Messages.showSnackbar("Snackbar " + number);
    }

    /**
     * Blocks the calling thread, which is the QueueRunner thread. For example, 5 seconds becomes
     * 5000 ms.
     */
    void sleep(int seconds) {
        ThreadUtils.sleep((long)(seconds * 1000));
    }

    void showSnackbarWithAction(boolean tooLong) {
        String text = "Snackbar with action";
        // The long variant replaces the text with a version padded with '!' by StringUtils.pad.
        if (tooLong) {
            text = StringUtils.pad("Tried to show this as a snackbar, but it's too long", 501, '!', true);
        }

        Messages.showSnackbarWithAction(text, "Action", new SnackbarActionRunner(this));
    }

    // True when the last progress entry in the queue has no dismiss entry after it
    final boolean hasOpenProgress() {
        // Scans backwards and stops at the first match. "Dismiss Progress" does not start with
        // "Progress", so the two tests never both match. [Progress 1, Error 2] gives true,
        // [Progress 1, Dismiss Progress 2] gives false, and an empty queue gives false.
        for(int i = this.queue.size() - 1; i >= 0; --i) {
            String entry = (String)this.queue.get(i);
            if (entry.startsWith("Progress")) {
                return true;
            }

            if (entry.startsWith("Dismiss Progress")) {
                return false;
            }
        }

        return false;
    }
}
