/*
 * Runnable that calls updateProgress on the LoginPanel passed at construction.
 */
package app.clinical;

class ReloadTaskThree implements Runnable
{
    final LoginPanel owner;

    ReloadTaskThree(LoginPanel owner)
    {
	this.owner = owner;
    }

    public void run()
    {
	owner.updateProgress();
    }
}
