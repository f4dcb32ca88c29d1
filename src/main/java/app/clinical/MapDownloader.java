/*
 * Fetches map data over HTTPS and keeps a static cache of map links keyed by upper-cased postcode.
 * fetchBytes performs a plain GET with its own TLS factory and 3 second timeouts, and returns null
 * whenever messaging is disabled or anything fails. The cache is seeded once from stored entity
 * fields on first access; after that, puts and gets only touch the in-memory map.
 */
package app.clinical;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.HttpsURLConnection;

public class MapDownloader extends MapLinkBuilder {

    private static final int TIMEOUT_MS = 3 * 1000;

    private static TlsSocketFactory sslSocketFactory = new TlsSocketFactory(false);

    public static String encodePostCode(AddressEntity name) {
        // Builds the link through the inherited buildMapUrl on a fresh instance.
        MapDownloader builder = new MapDownloader();
        return builder.buildMapUrl(name);
    }

    @Override
    public byte[] fetchBytes(String urlStr) {
        if (!ApiRequests.canSendMessages()) {
            return null;
        }

        DiagnosticLog.logMessage("About to request map from " + urlStr);
        HttpsURLConnection conn = null;
        DataInputStream stream = null;
        byte[] bytes = null;
        try {
            URL url = new URL(urlStr);
            // The cast needs an HTTPS URL; an http URL ends in the Throwable branch and returns
            // null.
            conn = (HttpsURLConnection) url.openConnection();
            conn.setSSLSocketFactory(sslSocketFactory);
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("GET");
            conn.setInstanceFollowRedirects(false);
            conn.setAllowUserInteraction(false);
            conn.setUseCaches(false);
            conn.connect();
            InputStream messageStream = conn.getInputStream();
            BufferedInputStream bis = new BufferedInputStream(messageStream);
            stream = new DataInputStream(bis);
            int length = conn.getContentLength();
            // A length of -1 means none was declared, so the stream is read to the end.
            if (length < 0) {
                return IoUtils.readStreamBytes(stream);
            }
            byte[] responseBytes = new byte[length];
            stream.readFully(responseBytes);
            return responseBytes;
        } catch (IOException e) {
            DiagnosticLog.logWithHeader("urlStr=" + urlStr);
            DiagnosticLog.logWithHeader("Failed to send message : " + e.getMessage());
            return bytes;
        } catch (Throwable t) {
            DiagnosticLog.logWithHeader("Failed to send message");
            DiagnosticLog.logException(t);
            return bytes;
        } finally {
            IoUtils.closeQuietly((Closeable) stream);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Shared by all callers; initialized records whether stored values have been loaded into it.
     */
    private static ConcurrentHashMap cache = new ConcurrentHashMap();
    private static AtomicBoolean initialized = new AtomicBoolean(false);


    public static String getCachedValue(String postCode) {
        // we access the database to pick up any values that were previously stored - then the ConcurrentHashMap
        // just acts as a cache for it.
        if (!initialized.get()) {
            HashMap dataMap = EntityDatabase.getInstance().getEntityFields(3);
            Set<String> keys = dataMap.keySet();
            for (String key : keys) {
                // Stored keys whose parsed postcode is blank are skipped; the rest are upper-cased
                // to match lookups.
                String codeKey = CachedData.parsePostCode(key);
                if (!StringUtils.isBlank(codeKey)) {
                    DataList c = (DataList) dataMap.get(key);
                    String link = (String) c.getSingle();
                    codeKey = codeKey.toUpperCase();
                    cache.put(codeKey, link);
                }
            }
            initialized.set(true);
        }
        // Lookups are upper-cased too, so ab1 and AB1 hit the same entry; an unknown postcode
        // returns null.
        postCode = postCode.toUpperCase();
        return (String) cache.get(postCode);
    }

    public static void putCachedValue(String postCode, String mapLink) {
        postCode = postCode.toUpperCase();
        // Seeding first matters: otherwise a later first lookup would load stored values over this
        // new link.
        if(!initialized.get()) {
            getCachedValue(postCode);
        }

        cache.put(postCode, mapLink);
    }

}
