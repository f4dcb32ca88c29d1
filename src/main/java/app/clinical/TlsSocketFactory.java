/*
 * Configures SecureSocketFactory for the TLS protocol with cipher suites from TlsSupport, passing
 * the trust-all-certificates flag straight through.
 */
package app.clinical;

public class TlsSocketFactory extends SecureSocketFactory {

    public TlsSocketFactory(boolean trustAllCertificates) {
        super(trustAllCertificates);
    }

    @Override
    public String getProtocol() {
        return "TLS";
    }

    @Override
    public String[] getPreferredCipherSuites() {
        return TlsSupport.buildCipherSuites(true, true, false);
    }
}
