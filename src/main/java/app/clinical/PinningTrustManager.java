/*
 * Adds certificate pinning on top of another trust manager. A server chain must first pass the
 * wrapped manager. Then at least one of its certificates must have a SHA-1 thumbprint listed in
 * TlsSupport's pin table under that certificate's own common name. Client checks and accepted
 * issuers pass straight through.
 */
package app.clinical;

import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashSet;

public class PinningTrustManager implements javax.net.ssl.X509TrustManager {

    private javax.net.ssl.X509TrustManager delegate = null;

    public PinningTrustManager(final javax.net.ssl.X509TrustManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
        // Running the wrapped check first means an untrusted chain fails with the wrapped
        // manager's exception before any pin lookup.
        delegate.checkServerTrusted(chain, authType);
        boolean foundAcceptableCertificate = false;
        for (X509Certificate certificate : chain) {
            String commonName = getCommonName(certificate);
            String thumbPrint = getSha1Thumbprint(certificate);

            // Pins are looked up per certificate, so a match on the leaf or on any issuer in the
            // chain is enough.
            HashSet acceptableCertificates = TlsSupport.getPinnedThumbprints(commonName);
            // Certificates whose common name has no pinned thumbprints are skipped
            if (acceptableCertificates != null && acceptableCertificates.contains(thumbPrint)) {
                foundAcceptableCertificate = true;
                break;
            }
        }
        if (!foundAcceptableCertificate) {
            throw new CertificateException("No valid certificate thumbprint found");
        }
    }

    public String getCommonName(X509Certificate certificate) {
        // RFC1779 renders the subject as comma-separated attributes, such as "CN=host.example,
        // O=Org". This splits and trims that text to return "host.example"; with no CN attribute
        // an empty string comes back.
        String dn = certificate.getSubjectX500Principal().getName("RFC1779");

        DataList parts = StringUtils.split(dn, ",");
        for (int i = 0, n = parts.size(); i < n; i++) {
            String part = ((String) parts.get(i)).trim();
            if (part.startsWith("CN=")) {
                return part.substring(3);
            }
        }
        return "";
    }

    public static String getSha1Thumbprint(X509Certificate certificate) throws CertificateException {
        try {
            final byte[] encoded = certificate.getEncoded();
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            sha1.update(encoded);
            return StringUtils.toHex(sha1.digest());
        } catch (Throwable ex) {
            // Any failure, including a missing SHA-1 digest, surfaces as a CertificateException,
            // so the pin check rejects the chain.
            throw new CertificateException(ex);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
