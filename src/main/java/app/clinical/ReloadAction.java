/*
 * Deferred callback that reloads the owning image record page when run.
 */
package app.clinical;

// package access
class ReloadAction implements Runnable {
    
    final ImageRecordPage owner;
    
    ReloadAction(ImageRecordPage owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.reload();
    }
}
