/*
 * Provides a screen where the user types a reason and sends logs; the reason is written to the
 * diagnostic log as an error message. The text field is bound to getReason/setReason by the
 * property name "Reason". The user can leave only while someone is logged in.
 */
package app.clinical;

/**
 * Send logs/feedback
 */
public class SendLogsPage extends MobileScreen {

    private String reason = "";

    public SendLogsPage() {
        setTitleTx("Send logs");
    }

    @Override
    public Toggleable createLayout() {

        BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

        layout.add(newLabelTranslated("Enter the reason for sending logs"));

        // The property name "Reason" matches getReason/setReason, so typed text reaches the reason
        // field used when sending.
        TextInput reason = newTextFieldTx(true, "Reason");
        reason.setSourceProperty("Reason");
        reason.setMandatory(true);
        layout.add(reason);

        layout.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Send logs"));

        return layout;
    }

    @Override
    public boolean getRefreshable() {
        return false;
    }

    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object data) {
    }

    @Override
    public DataList getToolbarButtonsImpl() {
        return null;
    }

    @Override
    public boolean canNavigateAway() {
        // Leaving the screen is blocked while no user is logged in.
        return Session2.hasLoggedInUser();
    }

    @Override
    public boolean handleCustomButton(String action) {
        if (action.equals("Send logs")) {

            // The field is mandatory, so an empty reason fails validation and nothing is logged.
            if (validateAndShowErrors()) {
                DiagnosticLog.logErrorMessage("Sending logs/feedback. Reason: " + reason);
                showErrorMessage("Send logs", "Logs have been sent to Example Health.");
            }
            // Returns true even when validation fails, so "Send logs" is never passed on to
            // another handler.
            return true;
        }
        return false;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public static void open() {
        ScreenNavigator.push(new SendLogsPage());
    }
}
