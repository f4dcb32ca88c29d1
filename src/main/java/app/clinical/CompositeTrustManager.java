/*
 * Combines two X509 trust managers so that a certificate chain passes if either one accepts it.
 * The primary is tried first, and the fallback only after the primary throws.
 */
package app.clinical;

import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

public class CompositeTrustManager implements X509TrustManager {

    private X509TrustManager primary = null;
    private X509TrustManager fallback = null;
    private boolean logFailures = false;

    public CompositeTrustManager(X509TrustManager primary, X509TrustManager fallback) {
        super();
        this.primary = primary;
        this.fallback = fallback;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // The accepted issuers of both managers are returned together.
        return CollectionUtils.concat(primary.getAcceptedIssuers(), fallback.getAcceptedIssuers());
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {

        try {
            primary.checkServerTrusted(chain, authType);
        } catch (CertificateException first) {
            try {
                fallback.checkServerTrusted(chain, authType);
            } catch (CertificateException second) {
                // When logging is on, the primary's rejection is logged, but the caller receives
                // the fallback's exception.
                if (logFailures) {
                    Log.error(first);
                }
                throw second;
            }
        }
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {

        try {
            primary.checkClientTrusted(chain, authType);
        } catch (CertificateException first) {
            // Client checks take the same fallback path but never log the primary's failure.
            fallback.checkClientTrusted(chain, authType);
        }
    }

    public void setLogFailures(boolean logFailures) {
        this.logFailures = logFailures;
    }
}
