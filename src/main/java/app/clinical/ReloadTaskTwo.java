/*
 * Runnable that calls updateProgress on the LoginPanel passed at construction.
 */
package app.clinical;

class ReloadTaskTwo implements Runnable
{
    final LoginPanel owner;

    ReloadTaskTwo(LoginPanel owner)
    {
	this.owner = owner;
    }

    public void run()
    {
	owner.updateProgress();
    }
}
