/*
 * Screen asking whether to turn on fingerprint login. createLayout stacks three translated
 * explanatory labels above a column of Yes and No buttons, and handleCustomButton maps those
 * button labels back to commands. Yes starts FingerprintAuthenticator.enableAsync with a runnable
 * that closes the page; No shows an info dialog whose runnable records the refusal and then closes
 * the page.
 */
package app.clinical;

public class BiometricSetupPage extends MobileScreen
{
    public BiometricSetupPage()
    {
        // The title uses getName(true), while the body text uses getName(false).
        setTitle(FingerprintAuthenticator.getInstance().getName(true));
    }

    @Override
    public Toggleable createLayout()
    {
        BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);
        layout.setSpacing(Spacing.PAGE);

        String name = FingerprintAuthenticator.getInstance().getName(false);
        String msg = "Set up {0} now to help keep your data secure and to speed up logging into {1}.";
        // {0} is filled with the authenticator name and {1} with the signed-in user name from
        // AppSession.
        String resolvedMessage = TranslationCalls.translateWithArgs(msg, name, AppSession.getUserName());
        TextView description = newLabel(resolvedMessage, 0);
        description.setStyle(TextStyle.TITLE);
        layout.add(description);

        msg = "You should only set up {0} if you are the only user on this device.";
        layout.add(newLabel(TranslationCalls.translateWithArg(msg, name), 0));

        msg = "Do you want to set up {0}?";
        layout.add(newLabel(TranslationCalls.translateWithArg(msg, name), 0));

        BoxLayout2 buttons = newFlexRow(Orientation.VERTICAL);
        buttons.setSpacing(Spacing.BUTTONS);
        // Each button label is also its command string, so handleCustomButton must compare against
        // exactly "Yes" and "No".
        buttons.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Yes"));
        buttons.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "No"));
        layout.add(buttons);

        return layout;
    }

    @Override
    public boolean handleCustomButton(String command)
    {
        if (command.equals("Yes"))
        {
            // The page is closed by the runnable rather than here.
            FingerprintAuthenticator.enableAsync(new BiometricSetupAcceptRunnable(this));
        }
        else if (command.equals("No"))
        {
            showDeclinedMessage();
        }
        else return false;

        // Reached only for Yes or No; any other command already returned false.
        return true;
    }

    // Tells the user biometrics were not enabled; once dismissed, a flag is stored and the page is closed.
    private void showDeclinedMessage()
    {
        // The dialog's runnable, not this method, stores the flag and closes the page, so both
        // happen only after the dialog is dismissed.
        String name = FingerprintAuthenticator.getInstance().getName(true);
        String msg = TranslationCalls.translateWithArg("{0} has not been enabled. You can enable it by going to the Settings screen within the app.", name);
        Messages.showDialog(TranslationCalls.translate("Info"), msg, "px.mw.core.message_util.generic_dialog", new BiometricSetupDeclineRunnable(this));
    }
}
