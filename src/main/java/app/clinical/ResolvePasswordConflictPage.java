/*
 * Screen that asks for the current and new password after a validation conflict. createLayout
 * builds the explanatory text, two password inputs and one button whose label is also its command.
 * Pressing it wraps both inputs' passwords in ValidatedField values and hands them to a
 * PasswordConflictTask run in the background, with PasswordConflictResultCallback reporting
 * success on this page.
 */
package app.clinical;

public class ResolvePasswordConflictPage extends MobileScreen
{
    /**
     * Null until createLayout runs; handleCustomButton reads both fields, so it relies on the
     * layout having been built first.
     */
    private PasswordInput currentPasswordField = null;
    private PasswordInput newPasswordField = null;

    public ResolvePasswordConflictPage()
    {
        setTitleTx2("Resolve password conflict");
    }

    @Override
    public Toggleable createLayout()
    {
        BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);
        layout.setSpacing(Spacing.PAGE);

        String message = "There has been a problem validating your password. " +
                         "This usually means your password has been changed on another device." +
                         "In order to go back online and upload data, please enter your current password and " +
                         "your new password." ;
        layout.add(newLabelTranslatedStyled(message, 0));

        currentPasswordField = newBrowserTx("Current password");
        layout.add(currentPasswordField);

        newPasswordField = newBrowserTx("New password");
        layout.add(newPasswordField);

        // The label doubles as the command compared in handleCustomButton, so the two strings must
        // stay identical.
        layout.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Resolve conflict"));

        return layout;
    }

    @Override
    public boolean getRefreshable()
    {
        // Not refreshable and loads no data, so the screen shows only the static form.
        return false;
    }

    @Override
    public Object loadData()
    {
        return null;
    }

    @Override
    public void onDataLoaded(Object data)
    {
        // No data to load
    }

    @Override
    public DataList getToolbarButtonsImpl()
    {
        return null;
    }

    @Override
    public boolean handleCustomButton(String action)
    {
        if (action.equals("Resolve conflict"))
        {
            // Passwords are read here on the calling side before the task starts, so the task
            // works with the values present at the press.
            ValidatedField currentPassword = ValidatedField.of(currentPasswordField.getPassword(), currentPasswordField);
            ValidatedField newPassword = ValidatedField.of(newPasswordField.getPassword(), newPasswordField);
            // The third argument is the text shown while the background task runs.
            BackgroundTasks.runInBackground(new PasswordConflictTask(this, currentPassword, newPassword),
                                            new PasswordConflictResultCallback(this), "Resolving password conflict");
            return true;
        }
        else
        {
            return false;
        }
    }
}
