package app.clinical;

/**
 * Page asking for one line of text, pushed on the platform that shows its caller. OK (its
 * floating action button) passes the text to the callback; with an error text given, a blank
 * entry shows that error on the field instead and the page stays open. Back leaves it unanswered.
 */
public class StringEntryDialog extends MobileScreen {
    private final String message;
    private final String hint;
    private final String emptyError;
    private final int maxLength;
    private final Callback callback;
    private String entry;
    private TextInput field = null;

    private StringEntryDialog(String title, String message, String hint, String emptyError, String value, int maxLength, Callback callback) {
        this.message = message;
        this.hint = hint;
        this.emptyError = emptyError;
        this.maxLength = maxLength;
        this.callback = callback;
        entry = value == null ? "" : value;
        setTitle(title);
    }

    @Override
    protected Widget2 createLayout() {
        setFloatingActionButtonLabel("OK", "fab_ok");
        VerticalPanel content = newFlexRow(Orientation.VERTICAL);
        content.add(newLabel(message, 0));
        field = newTextFieldWithHint(false, hint);
        field.setSourceProperty("Entry");
        content.add(field);
        return content;
    }

    /**
     * Asks for text under a message.
     *
     * @param emptyError shown when OK is pressed on a blank entry; blank to accept a blank entry
     * @param value      the text the field starts with
     * @param maxLength  the most characters the entry may have
     */
    public static StringEntryDialog show(String title, String message, String hint, String emptyError, String value, int maxLength, Callback callback) {
        StringEntryDialog entry = new StringEntryDialog(title, message, hint, emptyError, value, maxLength, callback);
        ScreenNavigator.push(entry);
        return entry;
    }

    /** Asks for text under a message, starting empty; a blank entry is accepted. */
    public static StringEntryDialog show(String title, String message, String hint, int maxLength, Callback callback) {
        return show(title, message, hint, "", "", maxLength, callback);
    }

    /** The checks OK runs: an error message, or null when the text may be taken. */
    static String check(String text, String emptyError, int maxLength) {
        if (text.trim().isEmpty() && !StringUtils.isBlank(emptyError)) {
            return emptyError;
        }
        if (maxLength > 0 && text.length() > maxLength) {
            return TranslationCalls.translateWithArg("Enter at most {0} characters", (Object) Integer.valueOf(maxLength));
        }
        return null;
    }

    @Override
    public boolean handleCustomButton(String command) {
        if (!command.equals("OK")) {
            return false;
        }
        String error = check(entry, emptyError, maxLength);
        if (error != null) {
            MessageDialog.showFieldError(field, error);
            return true;
        }
        finish();
        callback.accept(entry);
        return true;
    }

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry == null ? "" : entry;
    }
}
