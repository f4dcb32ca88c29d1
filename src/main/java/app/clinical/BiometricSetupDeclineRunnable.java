/*
 * Runs after the decline dialog is dismissed: stores true in miscellaneous entry 15 through
 * Session2, saves the entry, then closes the setup page.
 */
package app.clinical;

class BiometricSetupDeclineRunnable implements Runnable
{
    final BiometricSetupPage page;

    BiometricSetupDeclineRunnable(BiometricSetupPage page)
    {
        this.page = page;
    }

    @Override
    public void run()
    {
        MiscellaneousEntry entry = Session2.getMiscellaneousEntry(15L);
        entry.putBoolean(true);
        Session2.saveMiscellaneousEntry(entry);

        page.close();
    }
}
