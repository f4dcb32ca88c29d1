/*
 * Declares each kind of message, question, list and banner that the Messages facade forwards to;
 * the implementation given to Messages.setHandler does the actual display.
 */
package app.clinical;

/**
 * Functions to show the user messages in a pop-up dialog.
 *
 *
 */
public interface MessageHandler {

    public void showInfo(String message);

    public void showInfoWithId(String message, String identifier);
    public void showWarningWithId(String message, String identifier);
    public void showErrorWithId(String message, String identifier);

    public void showInfoRich(RichText message, String identifier);
    public void showFatalWithId(String message, String identifier);
    public void showWarningRich(RichText message, String identifier);

    /**
     * Takes three option labels and a delay. For two-choice questions Messages passes an empty
     * third label and an empty identifier, and -1 when it sets no delay. askWarningQuestion takes
     * the same arguments.
     */
    public void askQuestion(String identifier, ShareDecision continuation, String question, String title, String option1, String option2, String option3, long delay);
    public void askWarningQuestion(String identifier, ShareDecision continuation, String question, String title, String option1, String option2, String option3, long delay);

    public void askRichQuestion(String identifier, ShareDecision continuation, String question, RichText value1, String option1, String option2, String option3, long delay);

    public void showError(String message);

    /**
     * Messages.isDialogShowing forwards here, and DialogQueue checks that answer before it
     * executes a queued dialog.
     */
    public boolean isDialogShowing();

    /**
     * Both list variants pass the picked option to continuation.
     */
    public void showList(String question, DataList options, String identifier, Callback continuation);
    public void showWarningList(String question, DataList options, String identifier, Callback continuation);

    public void showRichList(RichText question, DataList options, String identifier, Callback continuation);

    public void showInfoWithAction(String message, String identifier, Runnable action);
    public void showWarningWithAction(String message, String identifier, Runnable action);

    public void showRichWithAction(RichText message, String identifier, Runnable action);

    public void showInfoWithTitleAction(String message, String identifier, String title, Runnable action);
    public void showWarningWithTitleAction(String message, String identifier, String title, Runnable action);

    public void showRichWithTitleAction(String title, RichText message, String identifier, Runnable action);

    /**
     * Messages.showDatePicker reaches this through Messages.scheduleCallback, which replaces a
     * null first date with the current time.
     */
    public void scheduleCallback(Callback callback, FuzzyDate date, FuzzyDate start, FuzzyDate end);

    public void showShortInfo(String message);
    public void showShortError(String message);
    public void showShortInfoWithAction(String message, String identifier, Runnable action);
    public void showShortErrorWithAction(String message, String identifier, Runnable action);

    public void showBannerInfo(String message);
    public void showBannerError(String message);
    /**
     * Messages.clearAll and Messages.dismissProgress both end in this call.
     */
    public void clearAll();
}
