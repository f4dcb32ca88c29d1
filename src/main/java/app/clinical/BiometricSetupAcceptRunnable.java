/*
 * Runnable given to FingerprintAuthenticator.enableAsync that closes the biometric setup page when
 * run.
 */
package app.clinical;

class BiometricSetupAcceptRunnable implements Runnable
{
    final BiometricSetupPage page;

    BiometricSetupAcceptRunnable(BiometricSetupPage page)
    {
        this.page = page;
    }

    @Override
    public void run()
    {
        page.close();
    }
}
