/*
 * Runnable that calls finish on the object held in the given callback's owner field.
 */
package app.clinical;

class OwnerRefreshTask implements Runnable {
    
	final ContactCreatedCallback owner;

    OwnerRefreshTask(ContactCreatedCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.owner.finish();
    }

}
