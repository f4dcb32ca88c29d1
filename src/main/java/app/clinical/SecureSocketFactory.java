/*
 * Supplies SSL sockets built from an SSLContext whose trust comes from the TlsSupport singleton,
 * optionally wrapped in thumbprint pinning. Subclasses choose the protocol name for the context
 * and a preferred cipher list. Every createSocket overload asks the wrapped factory for a socket
 * and then restricts its cipher suites and protocol versions through configureSocket.
 * TlsSupport.setInstance must have been called before construction, since the context is built
 * from its trust manager.
 */
package app.clinical;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public abstract class SecureSocketFactory extends SSLSocketFactory {

    private SSLSocketFactory delegate = null;

    public abstract String getProtocol();

    public abstract String[] getPreferredCipherSuites();

    public SecureSocketFactory(boolean useThumbprints) {
        // Any failure while building the context is logged rather than thrown, leaving delegate
        // null. Every socket and cipher call below goes through delegate, so the factory is only
        // usable when construction succeeded.
        SSLSocketFactory localDelegate = null;
        try {
            SSLContext context = createSslContext(useThumbprints);
            localDelegate = context.getSocketFactory();
        } catch (Throwable ex) {
            Log.error(ex);
        }
        delegate = localDelegate;
    }

    private SSLContext createSslContext(boolean useThumbprints) throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, CertificateException {
        TlsSupport tlsSupport = TlsSupport.getInstance();
        X509TrustManager trustManager = tlsSupport.getTrustManager();
        if (useThumbprints) {
            trustManager = new PinningTrustManager(trustManager);
        }
        TrustManager[] managers = new TrustManager[] { trustManager };

        SSLContext context = SSLContext.getInstance(getProtocol());
        // Only the one trust manager chosen above is installed, so pinning, when asked for,
        // applies to every connection from this factory.
        context.init(null, managers, new SecureRandom());
        return context;
    }

    public void configureSocket(final SSLSocket sock) throws SocketException {
        sock.setEnabledCipherSuites(getDefaultCipherSuites());
        // Passing false keeps Nagle's algorithm on, so small writes may be coalesced.
        sock.setTcpNoDelay(false);
        // Protocols come from TlsSupport.getProtocols(false), so on Java 7 or later TLSv1.2,
        // TLSv1.1 and TLSv1 are enabled whatever getProtocol returns.
        sock.setEnabledProtocols(TlsSupport.getProtocols(false));
    }


    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        // Each overload follows the same pattern, so a socket never leaves this factory with the
        // wrapped factory's own cipher and protocol settings.
        Socket sock = delegate.createSocket(s, host, port, autoClose);
        configureSocket((SSLSocket) sock);
        return sock;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket sock = delegate.createSocket(host, port);
        configureSocket((SSLSocket) sock);
        return sock;
    }

    @Override
    public Socket createSocket(InetAddress address, int port) throws IOException {
        Socket sock = delegate.createSocket(address, port);
        configureSocket((SSLSocket) sock);
        return sock;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket sock = delegate.createSocket(host, port, localAddress, localPort);
        configureSocket((SSLSocket) sock);
        return sock;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket sock = delegate.createSocket(address, port, localAddress, localPort);
        configureSocket((SSLSocket) sock);
        return sock;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        // Keeps the preferred suites the provider supports, in preferred order. Preferred [A, B,
        // C] with supported [C, A] gives [A, C]; the result is empty when the two lists do not
        // overlap.
        DataList preferredCipherSuites = DataList.listOf(getPreferredCipherSuites());
        DataList supportedCipherSuites = DataList.listOf(delegate.getSupportedCipherSuites());

        DataList suitesToEnable = new DataList();
        for (int i = 0; i < preferredCipherSuites.size(); i++) {
            String cipherSuite = (String) preferredCipherSuites.get(i);
            if (supportedCipherSuites.contains(cipherSuite)) {
                suitesToEnable.add(cipherSuite);
            }
        }
        return suitesToEnable.toStringArray();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        // Supported and default are the same filtered list, so callers never see suites outside
        // the preferred set.
        return getDefaultCipherSuites();
    }
}
