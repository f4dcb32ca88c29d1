package app.clinical;

import java.util.Collection;

/**
 * A titled message dialog, and the static message and question calls of the screens. Each call is
 * shown through Messages, so it reaches the installed MessageHandler.
 */
public class MessageDialog {

    private final String title;
    private final String text;

    public MessageDialog(String title, CharSequence text) {
        this.title = title;
        this.text = text == null ? "" : text.toString();
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    /**
     * Shows this dialog: the text under the title, with one close button.
     */
    public void show() {
        showWithTitle(title, text);
    }

    public static void showError(String message) {
        Messages.showError(message);
    }

    public static void showWarning(String message) {
        Messages.showWarning(message);
    }

    public static void showAlert(String message) {
        Messages.showWarning(message);
    }

    public static void showMessage(String message) {
        Messages.showInfo(message);
    }

    public static void show(String message) {
        Messages.showInfo(message);
    }

    public static void showInfo(String message) {
        Messages.showInfo(message);
    }

    public static void showInformation(String message) {
        Messages.showInfo(message);
    }

    /**
     * A short confirmation that something worked; long text gets a full dialog.
     */
    public static void showSuccess(String message) {
        Messages.showInfoAuto(message);
    }

    public static void showNotification(String message) {
        Messages.showBannerInfo(message);
    }

    public static void showSevereError(String message) {
        Messages.showFatal(message);
    }

    public static void showSaveError(String message) {
        Messages.showError(message);
    }

    public static void postError(String message) {
        Messages.showError(message);
    }

    public static void showWithTitle(String title, String message) {
        Messages.showInfoWithTitleAction(message, Messages.genericDialogId, title, new EmptyRunnable());
    }

    public static void showTitledMessage(String title, RichText message) {
        Messages.showTranslatedTitled(title, message, Messages.genericDialogId, new EmptyRunnable());
    }

    public static void showTitledMessage(String title, String message) {
        showWithTitle(title, message);
    }

    /**
     * Shows the message under the title; action runs when the dialog is closed.
     */
    public static void showDialog(String title, String message, String identifier, Runnable action) {
        Messages.showInfoWithTitleAction(message, identifier, title, action);
    }

    public static void showHtmlMessage(String html) {
        Messages.showRichInfo(RichText.fromHtml(html));
    }

    /**
     * key is a translation key whose {0}, {1}... are filled from args.
     */
    public static void showFormattedMessage(String key, Object[] args) {
        Messages.showInfoWithArgs(key, args);
    }

    public static void showMessageWithArgs(String key, Object[] args) {
        Messages.showInfoWithArgs(key, args);
    }

    public static void showWarningWithArgs(String key, Object[] args) {
        Messages.showWarningArgs(key, args, Messages.genericDialogId);
    }

    public static void showErrorWithArg(String key, Object arg) {
        Messages.showErrorArgsWithId(key, new Object[] {arg});
    }

    /**
     * key is a translation key; the field shows the translated text as its error.
     */
    public static void showFieldError(ErrorDisplayable field, String key) {
        Messages.showFieldError(field, key);
    }

    public static ValidatedField toPasswordField(Object field) {
        return Messages.validate(field);
    }

    /**
     * A Yes/No question; question is a translation key filled from args.
     */
    public static void showQuestion(ShareDecision continuation, String question, Collection args) {
        Messages.askYesNo(continuation, question, toList(args));
    }

    /**
     * A Yes/No question with rich content; title and the option labels are translation keys.
     */
    public static void showQuestion(ShareDecision continuation, String title, RichText content, String posOption, String negOption, long delayMs) {
        Messages.askRichWithTitle(continuation, TranslationCalls.translate(title), content,
                TranslationCalls.translate(posOption), TranslationCalls.translate(negOption), delayMs);
    }

    /**
     * A two-option question whose texts are already translated.
     */
    public static void showConfirm(ShareDecision continuation, String title, String message, String posOption, String negOption, long delayMs) {
        Messages.askWithTitle(continuation, title, message, posOption, negOption, delayMs);
    }

    public static void showConfirmWithArg(ShareDecision continuation, String question, Collection args) {
        Messages.askYesNo(continuation, question, toList(args));
    }

    public static void showConfirmation(ShareDecision continuation, String question, Collection args) {
        Messages.askYesNo(continuation, question, toList(args));
    }

    private static DataList toList(Collection args) {
        if (args == null) {
            return new DataList();
        }
        return new DataList(args);
    }
}
