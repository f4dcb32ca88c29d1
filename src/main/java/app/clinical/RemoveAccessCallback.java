/*
 * Handles the Boolean from RemoveAccessTask: on true it shows a success dialog and then runs
 * onSuccess; on false it shows a failure dialog and does not run onSuccess.
 */
package app.clinical;

final class RemoveAccessCallback implements Callback {
    final Runnable onSuccess;

    RemoveAccessCallback(Runnable onSuccess) {
        this.onSuccess = onSuccess;
    }

    @Override
    public void accept(Object result) {
        onRemoveResult(((Boolean) result).booleanValue());
    }

    public void onRemoveResult(boolean succeeded) {
        if (succeeded) {
            Messages.showDialog(
                "Access removed successfully",
                "px.mw.core.message_util.generic_dialog");
            onSuccess.run();
        } else {
            Messages.showDialog(
                "Failed to remove access. " +
                "Please check that you online and try again.",
                "px.mw.core.message_util.generic_dialog");
        }
    }
}
