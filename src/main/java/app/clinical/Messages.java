/*
 * A static facade over a single MessageHandler. Each call translates keys where its name or
 * parameters say so, fills in defaults such as the generic dialog identifier, the Yes and No
 * labels or a -1 delay, and forwards to the handler. The *Auto methods move messages longer than
 * maxMessageLength from short forms to full dialogs. The later part maps many screen-facing names
 * onto these few calls and re-exports the TranslationCalls lookups.
 */
package app.clinical;

/**
 * Functions to show the user messages in a pop-up dialog.
 *
 *
 */
public class Messages {

    /**
     * Prefix shared by the built-in identifiers; genericDialogId, for example, becomes
     * px.mw.core.message_util.generic_dialog.
     */
    public static final String messagePrefix = "px.mw.core.";
    public static final String genericDialogId = messagePrefix + "message_util.generic_dialog";
    public static final String closeScreenId = messagePrefix + "MESSAGE_IDENTIFIER_CLOSE_SCREEN";
    public static final String protocolDialogId = messagePrefix + "message_util.protocol_dialog";

    /**
     * Three seconds, in the milliseconds used by the delayMs parameters below.
     */
    public final static long longDelayMs = 3000;

    /**
     * Length in characters above which the *Auto methods switch from a short message to a full
     * dialog: 500 characters stay short, 501 do not.
     */
    public final static int maxMessageLength = 500;

    /**
     * Null until setHandler or setSource runs. Each forwarding method dereferences it, so a call
     * made earlier throws NullPointerException.
     */
    private static MessageHandler handler = null;

    public static void setHandler(MessageHandler adapter) {
        handler = adapter;
    }

    /**
     * Same as setHandler under another name.
     */
    public static void setSource(MessageHandler source) {
        setHandler(source);
    }

    private static void infoWithId(String message, String identifier) {
        handler.showInfoWithId(message, identifier);
    }

    private static void errorWithId(String message, String identifier) {
        handler.showErrorWithId(message, identifier);
    }

    private static void infoRich(RichText message, String identifier) {
        handler.showInfoRich(message, identifier);
    }

    public static void showWarningWithId(String message, String identifier) {
        handler.showWarningWithId(message, identifier);
    }

    public static void showFatalWithId(String message, String identifier) {
        handler.showFatalWithId(message, identifier);
    }

    public static void showWarningRich(RichText message, String identifier) {
        handler.showWarningRich(message, identifier);
    }

    /**
     * Warnings given without an identifier use genericDialogId.
     */
    public static void showWarning(String message) {
        showWarningWithId(message, genericDialogId);
    }

    public static void showFatal(String message) {
        showFatalWithId(message, genericDialogId);
    }

    public static void showRichWarning(RichText message) {
        showWarningRich(message, genericDialogId);
    }

    public static void showRichInfo(RichText message) {
        infoRich(message, genericDialogId);
    }

    public static void showInfoWithAction(String message, String identifier) {
        showInfoWithTitleAction(message, identifier, genericDialogId, new EmptyRunnable());
    }

    public static void showWarningWithAction(String message, String identifier) {
        showWarningWithTitleAction(message, identifier, genericDialogId, new EmptyRunnableB());
    }

    public static void showRichWithAction(String message, RichText neutralOption) {
        showRichWithTitleAction(message, neutralOption, genericDialogId, new EmptyRunnableC());
    }

    public static void showInfoWithTitleAction(String message, String identifier, String neutralOption, Runnable action) {
        handler.showInfoWithTitleAction(message, identifier, neutralOption, action);
    }

    public static void showWarningWithTitleAction(String message, String identifier, String neutralOption, Runnable action) {
        handler.showWarningWithTitleAction(message, identifier, neutralOption, action);
    }

    public static void showRichWithTitleAction(String message, RichText identifier, String neutralOption, Runnable action) {
        handler.showRichWithTitleAction(message, identifier, neutralOption, action);
    }

    public static void showInfo(String message) {
        handler.showInfo(message);
    }

    public static void showError(String message) {
        handler.showError(message);
    }

    public static void showInfoKey(String key) {
        // translateText handles plain keys; showInfoWithArg and showInfoWithArgs below use
        // translateWithArgs2 so that placeholders are filled.
        showInfo(TranslationCalls.translateText(key));
    }

    public static void showInfoWithArg(String templateKey, Object arg) {
        showInfo(TranslationCalls.translateWithArgs2(templateKey, new Object[] {arg}));
    }

    public static void showInfoWithArgs(String key, Object[] args) {
        showInfo(TranslationCalls.translateWithArgs2(key, args));
    }

    public static void showInfoKeyWithId(String key) {
        // The *WithId variants show under genericDialogId, while showInfo and showError pass no
        // identifier at all.
        infoWithId(TranslationCalls.translateText(key), genericDialogId);
    }

    public static void showErrorKeyWithId(String key) {
        errorWithId(TranslationCalls.translateText(key), genericDialogId);
    }

    public static void showInfoArgsWithId(String templateKey, Object[] args) {
        infoWithId(TranslationCalls.translateWithArgs2(templateKey, args), genericDialogId);
    }

    public static void showErrorArgsWithId(String templateKey, Object[] args) {
        errorWithId(TranslationCalls.translateWithArgs2(templateKey, args), genericDialogId);
    }

    public static void showInfoRawWithId(String message) {
        infoWithId(message, genericDialogId);
    }

    public static void showErrorRawWithId(String message) {
        errorWithId(message, genericDialogId);
    }

    public static void showErrorKey(String key) {
        showError(TranslationCalls.translateText(key));
    }

    public static void showWarningKeyed(String key, String identifier) {
        // The key is translated, then shown under the caller's identifier.
        showWarningWithId(TranslationCalls.translateText(key), identifier);
    }

    public static void showFatalKeyed(String key, String identifier) {
        showFatalWithId(TranslationCalls.translateText(key), identifier);
    }

    public static void showWarningKey(String key) {
        showWarningKeyed(key, genericDialogId);
    }

    public static void showFatalKey(String key) {
        showFatalKeyed(key, genericDialogId);
    }

    public static void showWarningArgs(String key, Object[] args, String identifier) {
        // translateWithArgs2 fills the key's placeholders before the warning is shown under
        // identifier.
        showWarningWithId(TranslationCalls.translateWithArgs2(key, args), identifier);
    }

    public static void showFatalArgs(String key, Object[] args, String identifier) {
        showFatalWithId(TranslationCalls.translateWithArgs2(key, args), identifier);
    }

    /**
     * The title is empty and the options are the keys Yes and No, which askWithDetails translates;
     * -1 is passed as the delay.
     */
    public static void askYesNo(ShareDecision continuation, String question, DataList args) {
        askWithDetails(continuation, "", question, args, "Yes", "No", -1);
    }

    public static void askYesNoWarning(ShareDecision continuation, String question, DataList args) {
        askWarningWithDetails(continuation, "", question, args, "Yes", "No", -1);
    }

    public static void askWithDetails(ShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, long delayMs) {
        // args is turned into the array that translateWithArgs fills into the content text.
        Object[] resolveArgsArray = CollectionUtils.toObjectArray(args);
        String iTitle = TranslationCalls.translate(title);
        String iContent = TranslationCalls.translateWithArgs(content, resolveArgsArray);
        String iPositive = TranslationCalls.translate(posOption);
        String iNegative = TranslationCalls.translate(negOption);

        handler.askQuestion("", continuation, iTitle, iContent, iPositive, iNegative, "", delayMs);
    }

    public static void askWarningWithDetails(ShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, long delayMs) {
        Object[] resolveArgsArray = CollectionUtils.toObjectArray(args);
        String iTitle = TranslationCalls.translate(title);
        String iContent = TranslationCalls.translateWithArgs(content, resolveArgsArray);
        String iPositive = TranslationCalls.translate(posOption);
        String iNegative = TranslationCalls.translate(negOption);

        handler.askWarningQuestion("", continuation, iTitle, iContent, iPositive, iNegative, "", delayMs);
    }

    /**
     * This overload goes through askOptionsResolved to askQuestion with the given delay. The
     * overload without delayMs goes to askOptionsDefault, which uses askWarningQuestion and -1.
     */
    public static void askOptions(DeferrableShareDecision continuation, String title, String keyedContent, DataList args, String posOption, String negOption, String neutralOption, long delayMs) {
        // args.toArray() is called directly, so a null args throws here; the public three-option
        // wrappers below pass orEmpty(args), which avoids this.
        Object[] resolveArgsArray = args.toArray();
        String iTitle = TranslationCalls.translate(title);
        String iContent = TranslationCalls.translateWithArgs(keyedContent, resolveArgsArray);
        String iPositive = TranslationCalls.translate(posOption);
        String iNegative = TranslationCalls.translate(negOption);
        String iNeutral = TranslationCalls.translate(neutralOption);
        askOptionsResolved(continuation, iTitle, iContent, iPositive, iNegative, iNeutral, delayMs);
    }

    public static void askOptions(DeferrableShareDecision continuation, String title, String keyedContent, DataList args, String posOption, String negOption, String neutralOption) {
        Object[] resolveArgsArray = args.toArray();
        String iTitle = TranslationCalls.translate(title);
        String iContent = TranslationCalls.translateWithArgs(keyedContent, resolveArgsArray);
        String iPositive = TranslationCalls.translate(posOption);
        String iNegative = TranslationCalls.translate(negOption);
        String iNeutral = TranslationCalls.translate(neutralOption);
        askOptionsDefault(continuation, iTitle, iContent, iPositive, iNegative, iNeutral);
    }

    /**
     * Texts arrive here already translated, as askOptions and showMaybe pass them.
     */
    public static void askOptionsResolved(DeferrableShareDecision continuation, String title, String content, String posOption, String negOption, String neutralOption, long delayMs) {
        handler.askQuestion("", continuation, title, content, posOption, negOption, neutralOption, delayMs);
    }

    /**
     * Always asks in the warning form, with -1 as the delay.
     */
    public static void askOptionsDefault(DeferrableShareDecision continuation, String title, String content, String posOption, String negOption, String neutralOption) {
        handler.askWarningQuestion("", continuation, title, content, posOption, negOption, neutralOption, -1);
    }

    public static void askRichOptions(DeferrableShareDecision continuation, String title, RichText content, String posOption, String negOption, String neutralOption) {
        // The delay is fixed at -1 for rich three-option questions.
        handler.askRichQuestion("", continuation, title, content, posOption, negOption, neutralOption, -1);
    }

    public static void askWithTitle(ShareDecision continuation, String title, String content, String posOption, String negOption, long delayMs) {
        // Neither this method nor its warning and rich variants translate anything, and the third
        // option is empty.
        handler.askQuestion("", continuation, title, content, posOption, negOption, "", delayMs);
    }

    public static void askWarningWithTitle(ShareDecision continuation, String title, String content, String posOption, String negOption, long delayMs) {
        handler.askWarningQuestion("", continuation, title, content, posOption, negOption, "", delayMs);
    }

    public static void askRichWithTitle(ShareDecision continuation, String title, RichText content, String posOption, String negOption, long delayMs) {
        handler.askRichQuestion("", continuation, title, content, posOption, negOption, "", delayMs);
    }

    public static boolean isDialogShowing() {
        // DialogQueue checks this before it executes a queued dialog.
        return handler.isDialogShowing();
    }

    public static ValidatedField validate(Object component) {
        // Every validation shares the one errorDisplayable declared below.
        return ValidatedField.of(component, errorDisplayable);
    }

    /**
     * One ErrorLogger instance serves every ValidatedField that validate creates.
     */
    public final static ErrorDisplayable errorDisplayable = new ErrorLogger();

    public static void showList(String label, DataList options, String identifier, Callback continuation) {
        handler.showList(label, options, identifier, continuation);
    }

    public static void showWarningList(String label, DataList options, String identifier, Callback continuation) {
        handler.showWarningList(label, options, identifier, continuation);
    }

    public static void showRichList(RichText label, DataList options, String identifier, Callback continuation) {
        handler.showRichList(label, options, identifier, continuation);
    }

    public static void showInfoWithTitleActionRaw(String message, String neutralOption, Runnable action) {
        handler.showInfoWithAction(message, neutralOption, action);
    }

    public static void showWarningWithActionRaw(String message, String neutralOption, Runnable action) {
        handler.showWarningWithAction(message, neutralOption, action);
    }

    public static void showRichWithActionRaw(RichText message, String neutralOption, Runnable action) {
        handler.showRichWithAction(message, neutralOption, action);
    }

    public static void scheduleCallback(Callback callback, FuzzyDate event, FuzzyDate start, FuzzyDate end) {
        // A null event date becomes the current moment before the handler receives it.
        if (event == null) {
            event = FuzzyDate.now();
        }
        handler.scheduleCallback(callback, event, start, end);
    }

    public static void showYesNo(String message, Runnable action) {
        // The Runnable is wrapped in a ForwardingAction, which is passed as the question's
        // continuation.
        ForwardingAction shareDecision = new ForwardingAction(action);
        // The message is passed as the question text without translation; only the title and the
        // Yes and No labels go through translate.
        String iTitle = TranslationCalls.translate("");
        String iContent = message;
        String iPositive = TranslationCalls.translate("Yes");
        String iNegative = TranslationCalls.translate("No");
        handler.askQuestion("", shareDecision, iTitle, iContent, iPositive, iNegative, "", -1);
    }

    public static void showYesNoWarning(String message, Runnable action) {
        // Same as showYesNo, but through askWarningQuestion with a ForwardingActionB.
        ForwardingActionB shareDecision = new ForwardingActionB(action);
        String iTitle = TranslationCalls.translate("");
        String iContent = message;
        String iPositive = TranslationCalls.translate("Yes");
        String iNegative = TranslationCalls.translate("No");
        handler.askWarningQuestion("", shareDecision, iTitle, iContent, iPositive, iNegative, "", -1);
    }

    public static void showYesNoRich(RichText message, Runnable action) {
        // The rich-text form, wrapped in a ForwardingActionC and sent through askRichQuestion.
        ForwardingActionC shareDecision = new ForwardingActionC(action);
        String iTitle = TranslationCalls.translate("");
        RichText iContent = message;
        String iPositive = TranslationCalls.translate("Yes");
        String iNegative = TranslationCalls.translate("No");
        handler.askRichQuestion("", shareDecision, iTitle, iContent, iPositive, iNegative, "", -1);
    }

    public static void showFieldError(ErrorDisplayable field, String message) {
        // message is a translation key, not display text; translateText turns it into the error
        // shown on the field.
        field.setErrorText(TranslationCalls.translateText(message));
    }

    public static void showFieldErrorArgs(ErrorDisplayable field, String key, Object ... args) {
        // key is translated with args filled in by translateWithArgs2 before it becomes the
        // field's error text.
        field.setErrorText(TranslationCalls.translateWithArgs2(key, args));
    }

    public static void showInfoAuto(String message) {
        // Example: a 120-character message goes to showShortInfo, while a 600-character one goes
        // to showWarning and so appears in the generic warning dialog.
        if (message.length() > maxMessageLength) {
            // This message is too long, so show it as a warning instead
            showWarning(message);
        } else {
            handler.showShortInfo(message);
        }
    }

    public static void showErrorAuto(String message) {
        // Uses the same 500-character split as showInfoAuto, but long errors go to showFatal
        // rather than showWarning.
        if (message.length() > maxMessageLength) {
            // This message is too long, so show it as a fatal instead
            showFatal(message);
        } else {
            handler.showShortError(message);
        }
    }

    public static void showInfoKeyAuto(String key) {
        showInfoAuto(TranslationCalls.translateText(key));
    }

    public static void showErrorKeyAuto(String key) {
        showErrorAuto(TranslationCalls.translateText(key));
    }

    public static void showInfoActionKeyed(String message, String neutralOption, Runnable action) {
        // Both message and neutralOption are translation keys here, while the *Auto methods take
        // finished text.
        showInfoActionAuto(TranslationCalls.translate(message), TranslationCalls.translate(neutralOption), action);
    }

    public static void showErrorActionKeyed(String message, String neutralOption, Runnable action) {
        showErrorActionAuto(TranslationCalls.translate(message), TranslationCalls.translate(neutralOption), action);
    }

    public static void showInfoActionAuto(String message, String neutralOption, Runnable action) {
        // A long message becomes a two-option question. Its title is null, the translated Ok is
        // the positive option and neutralOption the negative one, and action is wrapped in a
        // ForwardingEndAction as the continuation.
        if (message.length() > maxMessageLength) {
            // This message is too long, so show it as a question dialog
            askWithTitle(new ForwardingEndAction(action), null, message, TranslationCalls.translate("Ok"), neutralOption, -1);
        } else {
            handler.showShortInfoWithAction(message, neutralOption, action);
        }
    }

    public static void showErrorActionAuto(String message, String neutralOption, Runnable action) {
        // As in showInfoActionAuto, but the question uses the warning form.
        if (message.length() > maxMessageLength) {
            // This message is too long, so show it as a warning question dialog
            askWarningWithTitle(new ForwardingEndActionB(action), null, message, TranslationCalls.translate("Ok"), neutralOption, -1);
        } else {
            handler.showShortErrorWithAction(message, neutralOption, action);
        }
    }

    public static void showBannerInfo(String message) {
        handler.showBannerInfo(message);
    }

    public static void showBannerError(String message) {
        handler.showBannerError(message);
    }

    public static void clearAll() {
        handler.clearAll();
    }

    // The show* names the screens use, mapped onto the calls above.

    public static void showMessage(String message) {
        // The plain info names from here to showServerMessage all reach handler.showInfo, with no
        // identifier and no translation.
        showInfo(message);
    }

    public static void show(String message) {
        showInfo(message);
    }

    public static void showPlain(String message) {
        showInfo(message);
    }

    public static void showPrompt(String message) {
        showInfo(message);
    }

    public static void showDetails(String message) {
        showInfo(message);
    }

    public static void showServerMessage(String message) {
        showInfo(message);
    }

    /**
     * identifier names the dialog, so it can be told apart from others.
     */
    public static void showMessage(String message, String identifier) {
        infoWithId(message, identifier);
    }

    public static void show(String message, String identifier) {
        infoWithId(message, identifier);
    }

    public static void showGenericMessage(String message) {
        // Without an identifier, showGenericMessage uses genericDialogId; the two-argument forms
        // pass the caller's identifier through.
        infoWithId(message, genericDialogId);
    }

    public static void showGenericMessage(String message, String identifier) {
        infoWithId(message, identifier);
    }

    public static void showGenericDialog(String message, String identifier) {
        infoWithId(message, identifier);
    }

    public static void showNotice(String message) {
        showInfo(message);
    }

    public static void showAlert(String message) {
        // showAlert and the warning names down to reportWarning all go to showWarning, so they
        // always use genericDialogId.
        showWarning(message);
    }

    public static void showWarningMessage(String message) {
        showWarning(message);
    }

    public static void showDetailedWarning(String message) {
        showWarning(message);
    }

    public static void showUnavailable(String message) {
        showWarning(message);
    }

    public static void showOfflineMessage(String message) {
        showWarning(message);
    }

    public static void showRetryMessage(String message) {
        showWarning(message);
    }

    public static void reportWarning(String message) {
        showWarning(message);
    }

    public static void showErrorMessage(String message) {
        // The error names down to showCheckInFailure reach handler.showError without an
        // identifier.
        showError(message);
    }

    public static void showErrorText(String message) {
        showError(message);
    }

    public static void showErrorDetail(String message) {
        showError(message);
    }

    public static void showErrorDialog(String message) {
        showError(message);
    }

    public static void showServerError(String message) {
        showError(message);
    }

    public static void showFailure(String message) {
        showError(message);
    }

    public static void showCancelFailure(String message) {
        showError(message);
    }

    public static void showCheckInFailure(String message) {
        showError(message);
    }

    public static void showCriticalError(String message) {
        // A critical error is shown as a fatal in the generic dialog.
        showFatal(message);
    }

    public static void showValidationError(String message) {
        // Validation errors go to the banner rather than a dialog.
        showBannerError(message);
    }

    /**
     * A short message that goes by itself; long text gets a full dialog.
     */
    public static void showToast(String message) {
        // showToast, showSuccess, showSuccessMessage and showDebug all pass through showInfoAuto,
        // so text over 500 characters becomes a warning dialog instead.
        showInfoAuto(message);
    }

    public static void showSuccess(String message) {
        showInfoAuto(message);
    }

    public static void showSuccessMessage(String message) {
        showInfoAuto(message);
    }

    public static void showDebug(String message) {
        showInfoAuto(message);
    }

    public static void showSnackbar(String message) {
        // showSnackbar and showNotification use the info banner.
        showBannerInfo(message);
    }

    public static void showNotification(String message) {
        showBannerInfo(message);
    }

    /**
     * Progress shows in the banner until dismissProgress clears it.
     */
    public static void showProgress(String message) {
        showBannerInfo(message);
    }

    public static void dismissProgress() {
        // Calls the general clearAll; MessageHandler declares no narrower call for the banner.
        clearAll();
    }

    /**
     * A short message with one action button labelled actionLabel.
     */
    public static void showSnackbarWithAction(String message, String actionLabel, Runnable action) {
        // actionLabel becomes the neutralOption of showInfoActionAuto. That is the action button
        // on a short message, or the negative option of the question used for text over 500
        // characters.
        showInfoActionAuto(message, actionLabel, action);
    }

    public static void showWithUndo(String message, String actionLabel, Runnable action) {
        showInfoActionAuto(message, actionLabel, action);
    }

    public static void showActionDialog(String message, String actionLabel, Runnable action) {
        showInfoActionAuto(message, actionLabel, action);
    }

    public static void showMessageWithButton(String message, Runnable action) {
        // The button label is the translated Ok key.
        showInfoActionAuto(message, TranslationCalls.translate("Ok"), action);
    }

    public static void showTranslatedMessageWithButton(RichText message, Runnable action) {
        // Rich text skips the length check and goes straight to the handler with genericDialogId.
        handler.showRichWithAction(message, genericDialogId, action);
    }

    /**
     * action runs when the dialog is closed.
     */
    public static void showMessage(String message, String identifier, Runnable action) {
        handler.showInfoWithAction(message, identifier, action);
    }

    public static void showDialog(String message, String identifier, Runnable action) {
        handler.showInfoWithAction(message, identifier, action);
    }

    public static void showGenericOptions(String message, String identifier, Runnable action) {
        handler.showInfoWithAction(message, identifier, action);
    }

    public static void showDialog(String title, String message) {
        // A new EmptyRunnable is passed as the action, because this overload takes no Runnable
        // from the caller.
        handler.showInfoWithTitleAction(message, genericDialogId, title, new EmptyRunnable());
    }

    public static void showDialog(String title, String message, String identifier, Runnable action) {
        handler.showInfoWithTitleAction(message, identifier, title, action);
    }

    public static void showTitledGeneric(String title, String message, String identifier, Runnable action) {
        handler.showInfoWithTitleAction(message, identifier, title, action);
    }

    public static void showTitledDialog(String message, String title, Runnable action) {
        // The argument order here is message then title, the reverse of showDialog(title,
        // message).
        handler.showInfoWithTitleAction(message, genericDialogId, title, action);
    }

    public static void showMessageWithCallback(String message, String title, Runnable action) {
        handler.showInfoWithTitleAction(message, genericDialogId, title, action);
    }

    public static void showTranslatedTitled(String title, RichText message, String identifier, Runnable action) {
        handler.showRichWithTitleAction(title, message, identifier, action);
    }

    public static void showTranslatedGeneric(RichText message, String identifier, Runnable action) {
        handler.showRichWithAction(message, identifier, action);
    }

    public static void showHtmlMessage(RichText message) {
        showRichInfo(message);
    }

    public static void showHtmlMessage(RichText message, String identifier) {
        infoRich(message, identifier);
    }

    public static void showTranslated(RichText message) {
        showRichInfo(message);
    }

    /**
     * key is a translation key whose {0}, {1}... are filled from args.
     */
    public static void showFormatted(String key, Object... args) {
        showInfoWithArgs(key, args);
    }

    public static void showFormatted(String key, Object[] args, String identifier) {
        // Same translation as showFormatted(key, args), but shown under the caller's identifier.
        infoWithId(TranslationCalls.translateWithArgs2(key, args), identifier);
    }

    public static void showFormattedMessage(String key, Object[] args) {
        showInfoWithArgs(key, args);
    }

    public static void showFormattedMessage(String key, Object[] args, String identifier) {
        infoWithId(TranslationCalls.translateWithArgs2(key, args), identifier);
    }

    public static void showMessageWithArgs(String key, Object[] args) {
        showInfoWithArgs(key, args);
    }

    public static void showMessage(String key, String[] args) {
        // Unlike showMessage(String), the first argument here is a translation key filled from
        // args; a String[] is accepted as the Object[] that showInfoWithArgs takes.
        showInfoWithArgs(key, args);
    }

    public static void showWarningWithArg(String key, Object arg) {
        // The single argument is wrapped in a one-element array for translateWithArgs2.
        showWarning(TranslationCalls.translateWithArgs2(key, new Object[] {arg}));
    }

    public static void showErrorFormatted(String key, String arg) {
        showError(TranslationCalls.translateWithArgs2(key, new Object[] {arg}));
    }

    /**
     * key is a translation key; the field shows the translated text as its error.
     */
    public static void showMessage(ErrorDisplayable field, String key) {
        showFieldError(field, key);
    }

    public static String get(String key) {
        // Returns translated text without showing anything.
        return TranslationCalls.translateText(key);
    }

    public static ValidatedField toValidatedField(char[] value) {
        // Validates the char array with the shared errorDisplayable, just as validate does for any
        // object.
        return validate(value);
    }

    /**
     * Yes/No question; question is a translation key filled from args (null for none).
     */
    public static void confirm(ShareDecision continuation, String question, DataList args) {
        // The seven Yes/No names from here to showDialogWithArgs all end in askYesNo with the same
        // arguments.
        askYesNo(continuation, question, orEmpty(args));
    }

    public static void showConfirm(ShareDecision continuation, String question, DataList args) {
        askYesNo(continuation, question, orEmpty(args));
    }

    public static void showConfirmation(ShareDecision continuation, String question, DataList args) {
        askYesNo(continuation, question, orEmpty(args));
    }

    public static void showConfirmDialog(ShareDecision continuation, String question, DataList args) {
        askYesNo(continuation, question, orEmpty(args));
    }

    public static void showMessageWithArgs(ShareDecision continuation, String question, DataList args) {
        askYesNo(continuation, question, orEmpty(args));
    }

    public static void showMessage(ShareDecision continuation, String question, DataList args) {
        // Despite its name, this overload asks a Yes/No question; the ShareDecision first
        // parameter selects it.
        askYesNo(continuation, question, orEmpty(args));
    }

    public static void showDialogWithArgs(ShareDecision continuation, String question, DataList args) {
        askYesNo(continuation, question, orEmpty(args));
    }

    /**
     * Yes/No with its own title and option labels; all are translation keys.
     */
    public static void confirm(ShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, long delayMs) {
        // args may be null here as well; orEmpty supplies an empty list before askWithDetails
        // converts it.
        askWithDetails(continuation, title, content, orEmpty(args), posOption, negOption, delayMs);
    }

    public static void showTitledConfirm(ShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, long delayMs) {
        askWithDetails(continuation, title, content, orEmpty(args), posOption, negOption, delayMs);
    }

    public static void showDialog(ShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, long delayMs) {
        askWithDetails(continuation, title, content, orEmpty(args), posOption, negOption, delayMs);
    }

    public static void showWarningDialog(ShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, long delayMs) {
        // The warning form of the same titled Yes/No question.
        askWarningWithDetails(continuation, title, content, orEmpty(args), posOption, negOption, delayMs);
    }

    /**
     * Two options whose texts are already translated.
     */
    public static void show(ShareDecision continuation, String title, String content, String posOption, String negOption, long delayMs) {
        // Nothing is translated on this path: title, content and both labels reach askQuestion as
        // given.
        askWithTitle(continuation, title, content, posOption, negOption, delayMs);
    }

    public static void showChoice(ShareDecision continuation, String title, String content, String posOption, String negOption, long delayMs) {
        askWithTitle(continuation, title, content, posOption, negOption, delayMs);
    }

    public static void showConfirm(ShareDecision continuation, String title, String content, String posOption, String negOption, long delayMs) {
        askWithTitle(continuation, title, content, posOption, negOption, delayMs);
    }

    public static void showConfirmDialog(ShareDecision continuation, String title, String content, String posOption, String negOption, long delayMs) {
        askWithTitle(continuation, title, content, posOption, negOption, delayMs);
    }

    public static void showConfirmation(ShareDecision continuation, String title, String content, String posOption, String negOption, long delayMs) {
        askWithTitle(continuation, title, content, posOption, negOption, delayMs);
    }

    public static void showYesNo(ShareDecision continuation, String title, String content, String posOption, String negOption, long delayMs) {
        askWithTitle(continuation, title, content, posOption, negOption, delayMs);
    }

    public static void showConfirmation(String message, Runnable action) {
        // The message is shown untranslated; showYesNo translates only Yes and No.
        showYesNo(message, action);
    }

    public static void showTranslatedYesNo(ShareDecision continuation, String title, RichText content, String posOption, String negOption, long delayMs) {
        askRichWithTitle(continuation, title, content, posOption, negOption, delayMs);
    }

    /**
     * Three options; all texts are translation keys and args fill the content.
     */
    public static void showNeutral(DeferrableShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, String neutralOption) {
        // showNeutral and askWithThreeOptions use the askOptions overload without a delay, so they
        // end as warning-form questions with -1. The overloads below that take delayMs use the
        // plain question form.
        askOptions(continuation, title, content, orEmpty(args), posOption, negOption, neutralOption);
    }

    public static void askWithThreeOptions(DeferrableShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, String neutralOption) {
        askOptions(continuation, title, content, orEmpty(args), posOption, negOption, neutralOption);
    }

    public static void showQuestion(DeferrableShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, String neutralOption, long delayMs) {
        askOptions(continuation, title, content, orEmpty(args), posOption, negOption, neutralOption, delayMs);
    }

    public static void showMessage(DeferrableShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, String neutralOption, long delayMs) {
        askOptions(continuation, title, content, orEmpty(args), posOption, negOption, neutralOption, delayMs);
    }

    public static void showChoiceDialog(DeferrableShareDecision continuation, String title, String content, DataList args, String posOption, String negOption, String neutralOption, long delayMs) {
        askOptions(continuation, title, content, orEmpty(args), posOption, negOption, neutralOption, delayMs);
    }

    public static void showMaybe(DeferrableShareDecision continuation, String title, String content, String posOption, String negOption, String neutralOption) {
        // Unlike askOptions, the content gets no argument substitution; each of the five texts is
        // translated on its own.
        askOptionsResolved(continuation, TranslationCalls.translate(title), TranslationCalls.translate(content),
                TranslationCalls.translate(posOption), TranslationCalls.translate(negOption), TranslationCalls.translate(neutralOption), -1);
    }

    public static void showTranslatedMaybe(DeferrableShareDecision continuation, String title, RichText content, String posOption, String negOption, String neutralOption) {
        // The RichText content is passed as is, and the title and labels are not translated.
        askRichOptions(continuation, title, content, posOption, negOption, neutralOption);
    }

    /**
     * A pick from options; the chosen one goes to continuation.
     */
    public static void showOptions(String label, DataList options, String identifier, Callback continuation) {
        showList(label, options, identifier, continuation);
    }

    public static void showChoiceDialog(String label, DataList options, String identifier, Callback continuation) {
        // The same list as showOptions under another name.
        showList(label, options, identifier, continuation);
    }

    public static void showTranslatedOptions(RichText label, DataList options, String identifier, Callback continuation) {
        showRichList(label, options, identifier, continuation);
    }

    /**
     * A date picker starting at date, limited to start..end; the picked date goes to callback.
     */
    public static void showDatePicker(Callback callback, FuzzyDate date, FuzzyDate start, FuzzyDate end) {
        // scheduleCallback replaces a null date with the current moment before it reaches the
        // handler.
        scheduleCallback(callback, date, start, end);
    }

    private static DataList orEmpty(DataList args) {
        // Returns a fresh empty list for null, so askYesNo and askOptions always receive a list.
        return args == null ? new DataList() : args;
    }

    // Translation delegates: the same text lookups as TranslationCalls.

    public static String translate(String str) {
        // Of the two argument forms, this class uses translateWithArgs for question content and
        // translateWithArgs2 for shown messages and field errors.
        return TranslationCalls.translate(str);
    }

    public static String translate(String str, String context) {
        return TranslationCalls.translate(str, context);
    }

    public static String translateIf(String str, boolean enabled) {
        return TranslationCalls.translateIf(str, enabled);
    }

    public static String translateText(String str) {
        return TranslationCalls.translateText(str);
    }

    public static String translateWithArg(String str, Object arg) {
        return TranslationCalls.translateWithArg(str, arg);
    }

    public static String translateWithArgs(String str, Object arg1, Object arg2) {
        return TranslationCalls.translateWithArgs(str, arg1, arg2);
    }

    public static String translateWithArgs(String str, Object arg1, Object arg2, Object arg3) {
        return TranslationCalls.translateWithArgs(str, arg1, arg2, arg3);
    }

    public static String translateWithArgs(String str, Object[] args) {
        return TranslationCalls.translateWithArgs(str, args);
    }

    public static String translateWithArgs2(String str, Object[] args) {
        return TranslationCalls.translateWithArgs2(str, args);
    }

    public static String translateWithContextAndArg(String str, String context, Object arg) {
        return TranslationCalls.translateWithContextAndArg(str, context, arg);
    }

    public static String translateWithInt(String str, int val) {
        return TranslationCalls.translateWithInt(str, val);
    }

    public static String format(String str, Object... args) {
        return TranslationCalls.format(str, args);
    }

    public static String translateWithInts(String str, int val, int val2) {
        return TranslationCalls.translateWithInts(str, val, val2);
    }
}
