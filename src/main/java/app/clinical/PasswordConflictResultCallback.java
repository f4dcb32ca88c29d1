/*
 * Receives the Boolean from PasswordConflictTask after the background run; true shows a success
 * heading and message through the page's showErrorMessage, and false shows nothing here.
 */
package app.clinical;

class PasswordConflictResultCallback implements Callback
{
    final ResolvePasswordConflictPage page;

    PasswordConflictResultCallback(ResolvePasswordConflictPage page)
    {
        this.page = page;
    }

    public void onConflictResolved(Boolean result)
    {
        if (result)
        {
            String heading = "Success";
            String message = "The password conflict has been resolved.";
            page.showErrorMessage(heading, message);
        }
    }

    @Override
    public void accept(Object o)
    {
        onConflictResolved((Boolean)o);
    }
}
