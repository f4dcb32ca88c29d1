/*
 * Receives the Boolean from RemoveEventTask after the background save and sync, and shows an error
 * unless the result is true.
 */
package app.clinical;

class RemoveResultCallback implements Callback {

    final RemoveItemConfirm removeConfirm;

    RemoveResultCallback(RemoveItemConfirm removeConfirm) {
        this.removeConfirm = removeConfirm;
    }

    public void onRemoveResult(Boolean result) {
        if (!BitUtils.isTrue(result)) {
            Messages.showError("Failed to remove item.");
        }
    }

    @Override
    public void accept(Object thing) {
        onRemoveResult((Boolean) thing);
    }

}
