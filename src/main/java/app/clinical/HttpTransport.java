/*
 * Sends API requests to the session's environment URL as gzip-compressed HTTP POSTs and turns the
 * reply into an XmlTag. submitRequest serialises the request, compresses it, opens a connection
 * that openConnection sets up with the inherited timeouts and shared TLS factory, writes the body,
 * then reads, decompresses and parses the response. Every failure inside submitRequest is logged
 * and ends in a null result rather than an exception. isReady uses the same connection setup as a
 * reachability probe.
 */
package app.clinical;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.zip.DataFormatException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.Inflater;

import javax.net.ssl.HttpsURLConnection;

public final class HttpTransport extends ConnectionSettings {

    /**
     * This will return true if a connection object can be created or false if this fails for some reason.
     *
     * @return true if the network is currently available and working
     */
    @Override
    public boolean isReady() {
        BufferedOutputStream os = null;
        try {
            HttpURLConnection conn = openConnection();
            conn.connect();
            // The probe only succeeds once an output stream is obtained; an IOException means
            // unreachable, and any other throwable is logged and also returns false.
            os = new BufferedOutputStream(conn.getOutputStream());
            return true;
        } catch (IOException e) {
            return false;
        } catch (Throwable t) {
            DiagnosticLog.logException(t);
            return false;
        } finally {
            IoUtils.closeQuietly(os);
        }
    }

    private HttpURLConnection openConnection() throws IOException {
        URL url = new URL(Session2.getEnvironmentUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Only encrypted environments get the shared TLS factory; others keep the connection's
        // default.
        if (Session2.isEnvironmentEncrypted()) {
            ((HttpsURLConnection) conn).setSSLSocketFactory(getSslSocketFactory());
        }
        conn.setConnectTimeout(getConnectTimeout());
        conn.setReadTimeout(getReadTimeout());
        // Output is enabled on every connection, including the isReady probe, which needs it to
        // open an output stream.
        conn.setDoOutput(true);
        return conn;
    }

    @Override
    public XmlTag submitRequest(ApiRequest message) {
        HttpURLConnection conn = null;
        OutputStream os = null;
        DataInputStream is = null;
        XmlTag result = null;
        try {
            XmlTag messageTag = message.getParams();
            // A request without params returns null before any connection is opened.
            if (messageTag == null) {
                return null;
            }

            String command = messageTag.getCommand();
            HashMap headers = message.buildHeaders();
            byte[] xmlBytes = null;
            // Commands not on the whitelist are sent in the binary writeTo form, flagged by the
            // externalized header; if that write fails, the text encoding below is used instead,
            // without the header.
            if (!CommandWhitelist.isAllowedCommand(command)) {
                try {
                    ByteArrayOutputStream os2 = new ByteArrayOutputStream();
                    messageTag.writeTo(os2);
                    xmlBytes = os2.toByteArray();
                    headers.put("externalized", "1");
                } catch (IOException e) {
                    Log.exception(e);
                }
            }

            if (xmlBytes == null) {
                xmlBytes = ApiRequests.encodeMessage(messageTag).getBytes(CHARSET);
            }

            // The body is always gzip-compressed, and the Content-Length below is the compressed
            // size.
            byte[] bytes = compress(xmlBytes);
            conn = openConnection();
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setInstanceFollowRedirects(false);
            conn.setAllowUserInteraction(false);

            conn.setUseCaches(false);
            conn.setRequestProperty("content-type", "tpp/compressed");
            conn.setRequestProperty("Content-Length", bytes.length + "");
            setHeaders(headers, conn);

            conn.connect();
            os = new BufferedOutputStream(conn.getOutputStream());
            os.write(bytes);
            os.flush();
            // finish is called once the body has been sent and before the response is read.
            message.finish();
            InputStream messageStream = conn.getInputStream();
            String contentType = conn.getContentType();
            boolean compressed = "tpp/compressed".equals(contentType);

            String uid = conn.getHeaderField("UID");
            if (!StringUtils.isBlank(uid)) {
                // A non-blank UID header from the server is kept in the session's reference store.
                Session2.getReferenceStore().setUid(uid);
            }

            BufferedInputStream bis = new BufferedInputStream(messageStream);
            is = new DataInputStream(bis);
            int contentLength = conn.getContentLength();
            byte[] response;
            // A length of -1 means the server declared none, so the stream is read to its end;
            // otherwise exactly that many bytes are read, and a shorter stream throws
            // EOFException.
            if (contentLength < 0) {
                response = IoUtils.readStreamBytes(is);
            } else {
                response = new byte[contentLength];
                is.readFully(response);
            }

            // Only an exact tpp/compressed content type triggers decompression.
            if (compressed) {
                response = decompressResponse(response, conn);
            }

            String externalized = conn.getHeaderField("externalized");
            // Externalized replies are parsed from bytes; others are decoded as UTF-8 text, and
            // whitespace-only text leaves the result null.
            if (StringUtils.isEqual(externalized, "1")) {
                result = XmlTag.read(new ByteArrayInputStream(response));
            } else {
                String str = new String(response, CHARSET);
                if (StringUtils.isWhitespaceOnly(str)) {
                    DiagnosticLog.logWithHeader("Got a blank response from the server - treating it as a network problem");
                } else {
                    result = XmlTag.parse(str);
                }
            }
        } catch (IOException e) {
            DiagnosticLog.logWithHeader("Failed to send message : " + e.toString());
        } catch (Throwable t) {
            DiagnosticLog.logWithHeader("Failed to send message");
            DiagnosticLog.logException(t);
        } finally {
            // Streams are closed and the connection dropped on success and failure alike.
            IoUtils.closeQuietly(os);
            IoUtils.closeQuietly((Closeable) is);
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    public String sendTestMessage(String msg) {
        DiagnosticLog.logErrorMessage("Not implemented trying to send test message " + msg);
        return null;
    }

    private void setHeaders(HashMap map, HttpURLConnection conn) {
        Set<String> headers = map.keySet();
        for (String key : headers) {
            conn.setRequestProperty(key, (String) map.get(key));
        }
    }

    public static byte[] compress(byte[] str) throws IOException {
        ByteArrayOutputStream obj = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(obj);
            gzip.write(str);
            // finish writes the gzip trailer before the buffer is read, so the returned array is a
            // complete stream.
            gzip.finish();
        } finally {
            if (gzip != null) {
                gzip.close();
            }
        }
        return obj.toByteArray();
    }


    public static byte[] decompressResponse(byte[] bytes, HttpURLConnection httpUrlConnection) throws IOException, DataFormatException {
        // The mode comes from the cm header and defaults to 1, gzip, when the header is missing or
        // not a number: 0 returns the bytes unchanged, 2 inflates raw deflate data using the size
        // header, and any other mode yields an empty array.
        int compressionMode = httpUrlConnection.getHeaderFieldInt("cm", 1);

        if (compressionMode == 0) {
            return bytes;
        } else if (compressionMode == 1) {
            return gunzip(bytes);
        } else if (compressionMode == 2) {
            int uncompressedSize = httpUrlConnection.getHeaderFieldInt("size", -1);
            return inflate(bytes, uncompressedSize);
        }
        Log.debug("Unexpected compressionMode: [" + compressionMode + "]");
        return new byte[0];
    }

    private static byte[] gunzip(byte[] str) throws IOException {
        byte[] buf = new byte[8192];

        ByteArrayOutputStream obj = new ByteArrayOutputStream(1024);
        ByteArrayInputStream bis = new ByteArrayInputStream(str);
        GZIPInputStream gzipInputStream = null;
        try {
            gzipInputStream = new GZIPInputStream(bis);
            int len = gzipInputStream.read(buf);
            while (len > -1) {
                obj.write(buf, 0, len);
                len = gzipInputStream.read(buf);
            }
        } finally {
            IoUtils.closeQuietly((Closeable) gzipInputStream);
        }
        return obj.toByteArray();
    }

    private static byte[] inflate(byte[] str, int uncompressedSize) throws DataFormatException {
        // With no size header, the buffer starts at twice the input length; for 500 compressed
        // bytes that is 1000.
        if (uncompressedSize == -1) {
            Log.debug("Trying to decompress bytes but I don't know the original length. Will guess, but this could be slow");
            uncompressedSize = str.length * 2;
        }

        byte[] output = new byte[uncompressedSize];
        final boolean noWrap = true;
        // noWrap means raw deflate data without a zlib header or checksum.
        Inflater decompresser = new Inflater(noWrap);
        try {
            decompresser.setInput(str);
            final int length = decompresser.inflate(output);
            final int remaining = decompresser.getRemaining();
            if (length == 0) {
                Log.debug("Inflater needs more information to decompress. NeedsInputs: " + decompresser.needsInput() + ". NeedsDictionary: " + decompresser.needsDictionary());
                return null;
            }
            // Input left unconsumed means the buffer filled up, so the whole input is inflated
            // again with a doubled buffer, for example 1000 then 2000 bytes; this Inflater is
            // ended in finally once the retry returns.
            if (remaining > 0) {
                Log.debug("Decompressing bytes but didn't have a big enough buffer. Doubling the buffer size and trying again. Original length: " + uncompressedSize + ". Remaining: " + remaining);
                return inflate(str, uncompressedSize * 2);
            }
            // A shorter result is trimmed to the bytes actually produced.
            if (length != uncompressedSize) {
                Log.debug("Decompressed bytes but have unexpected length. Size: " + length + ". Original length: " + uncompressedSize + ".");
                byte[] output2 = Arrays.copyOfRange(output, 0, length);
                return output2;
            }
            return output;
        } finally {
            decompresser.end();
        }
    }

}
