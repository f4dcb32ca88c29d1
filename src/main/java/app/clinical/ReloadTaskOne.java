/*
 * Runnable that calls updateProgress on the LoginPanel passed at construction.
 */
package app.clinical;

class ReloadTaskOne implements Runnable
{
    final LoginPanel owner;

    ReloadTaskOne(LoginPanel owner)
    {
	this.owner = owner;
    }

    public void run()
    {
	owner.updateProgress();
    }
}
