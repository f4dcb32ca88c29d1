/*
 * Builds the trust manager for TLS and passes two sources in order to CompositeTrustManager. The
 * first is a manager built from the Windows root store through the SunMSCAPI provider, and the
 * second is the JVM default. Failures while loading the Windows store propagate to the caller.
 * Failures while loading the default are logged, and null is passed in its place.
 */
package app.clinical;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

// combines the Windows root certificate store with the JVM default trust store
public final class WindowsTrustManagerProvider extends TlsSupport 
{
    @Override
    public X509TrustManager getTrustManager() throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException 
    {
        return new CompositeTrustManager(isAes256Allowed(), loadDefaultTrustManager());
    }
                       
    private X509TrustManager isAes256Allowed() throws IOException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException
    {
        KeyStore ks = KeyStore.getInstance("Windows-ROOT", "SunMSCAPI");
        // The Windows store is read from the operating system, so it loads with no stream and no
        // password.
        ks.load(null, null);
        
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
        tmf.init(ks);
        // Only the first manager the factory returns is used.
        X509TrustManager trustManager = (X509TrustManager)tmf.getTrustManagers()[0]; 
        
        return trustManager;
    }
    
    private X509ExtendedTrustManager loadDefaultTrustManager() 
    {
        X509ExtendedTrustManager trustManager = null;
        try
        {
            TrustManagerFactory trustFactory0 = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory fall back to the JVM default trust store.
            trustFactory0.init((KeyStore)null);
            trustManager = (X509ExtendedTrustManager)trustFactory0.getTrustManagers()[0];
        }
        catch (Throwable th)
        {
            Log.logException(th);
        }
        return trustManager;
    }
}
