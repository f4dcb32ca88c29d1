/*
 * Holds per-instance connect and read timeouts, 5000 ms each by default, plus one static TLS
 * socket factory shared by all instances; HttpTransport reads them when it opens each connection.
 */
package app.clinical;

public abstract class ConnectionSettings implements JobScheduler {

    private int connectTimeout = 5 * 1000;
    private int readTimeout = 5 * 1000;
    /**
     * Static, so setSslSocketFactory replaces it for every instance at once.
     */
    private static TlsSocketFactory sslSocketFactory = new TlsSocketFactory(false);

    public static final String CHARSET = "UTF-8";

    @Override
    public void cancelJobsOfKind(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    @Override
    public void setPriorityOfKind(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public static TlsSocketFactory getSslSocketFactory() {
        return sslSocketFactory;
    }

    public static void setSslSocketFactory(TlsSocketFactory sslSocketFactory) {
        ConnectionSettings.sslSocketFactory = sslSocketFactory;
    }

}
