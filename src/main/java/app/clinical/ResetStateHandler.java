/*
 * Logs the user out and prompts again when the result is DO_NOT_RESET_STATE; any other state is
 * ignored.
 */
package app.clinical;

final class ResetStateHandler
implements Callback<ResetState>
{
    @Override
    public void accept(ResetState result)
    {
        if (result == ResetState.DO_NOT_RESET_STATE)
        {
            Authenticator.logOutAndPrompt();
        }
    }
};
