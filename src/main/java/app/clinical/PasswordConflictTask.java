/*
 * Background producer that applies a password change titled "Resolve password conflict" using the
 * current and new password fields taken from the page, and returns PasswordChanger's Boolean
 * result.
 */
package app.clinical;

class PasswordConflictTask implements Producer
{
    final ResolvePasswordConflictPage page;
    final ValidatedField currentValue;
    final ValidatedField newValue;

    PasswordConflictTask(ResolvePasswordConflictPage page, ValidatedField currentPassword, ValidatedField newPassword)
    {
        this.page = page;
        this.currentValue = currentPassword;
        this.newValue = newPassword;
    }

    public Boolean resolveConflict()
    {
        // New empty arrays are built on each call and passed with the two captured fields, a null
        // second argument and false as the last flag.
        ValidatedField hashedPass = Messages.toValidatedField(new char[0]);
        return PasswordChanger.applyPasswordChange(
            "Resolve password conflict",
            null,
            currentValue,
            newValue,
            hashedPass,
            new char[0],
            new char[0],
            false
        );
    }

    @Override
    public Object produce()
    {
        return resolveConflict();
    }
}
