package app.clinical;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Low-level HTTP helper
 */
public final class HttpHelper {
   @SuppressWarnings({"rawtypes", "unchecked"})
   public static final Class httpsClass = HttpsURLConnection.class;
   public static final String GET_METHOD = "GET";
   public static final String PUT_METHOD = "PUT";
   public static final String POST_METHOD = "POST";
   public static final String DELETE_METHOD = "DELETE";
   /**
    * Milliseconds, cast to int for HttpURLConnection: reads wait up to 60 seconds and connecting
    * up to 5 seconds.
    */
   public static final long READ_TIMEOUT = 60000L;
   public static final long CONNECT_TIMEOUT = 5000L;

   /**
    * Open a connection and send an HTTP request on it.
    * If the HTTP method has a body then write the body too.
    * @param  httpMethod to use in sending this.
    * @param  requestUrl to where the request will be sent.
    * @param  body containing the data to send.
    * @param  options containing header keys and values.
    * @return the connection set up to send and receive.
    */
   public static HttpURLConnection sendRequest(String httpMethod, String requestUrl, 
                                               byte[] body, KeyValueMap options) 
   throws IOException {
      // Opens the connection and sends the body for PUT or POST; the response is read separately,
      // e.g. by readResponseText.
      HttpURLConnection connection = openConnection(requestUrl, httpMethod, options);
      writeBody(httpMethod, body, connection);
      return connection;
   }

   private static void writeBody(String httpMethod, byte[] body, HttpURLConnection connection)
   throws IOException {
      // Only PUT and POST write a body, so body must be non-null for them. The stream is closed
      // even if writing fails.
      if (methodHasBody(httpMethod)) {
         BufferedOutputStream bodyOut = null;
         try {
            bodyOut = new BufferedOutputStream(connection.getOutputStream());
            bodyOut.write(body);
            bodyOut.flush();
         } finally {
            IoUtils.closeQuietly(bodyOut);
         }
      }
   }

   private static HttpURLConnection openConnection(String requestUrl, String httpMethod, 
                                                   KeyValueMap options)
   throws IOException {
      // A malformed URL throws MalformedURLException, which is an IOException.
      URL url = new URL(requestUrl);
      HttpURLConnection connection = (HttpURLConnection)(url.openConnection());
      connection.setConnectTimeout((int)CONNECT_TIMEOUT);
      connection.setReadTimeout((int)READ_TIMEOUT);
      // Output must be enabled before writeBody calls getOutputStream; it stays off for methods
      // without a body.
      connection.setDoOutput(methodHasBody(httpMethod));
      connection.setDoInput(true);
      connection.setRequestMethod(httpMethod);
      connection.setAllowUserInteraction(false);
      // Each option becomes a request header. Keys and values must be Strings, and a repeated key
      // replaces the earlier value.
      DataList keys = options.keyList();
      for (int i = 0; i < keys.size(); i++) {
         String key = (String)keys.get(i);
         String value = (String)options.get(key);
         connection.setRequestProperty(key, value);
      }
      return connection;
   }

   private static boolean methodHasBody(String httpMethod) {
      // The comparison is case-sensitive, so "post" gets no body.
      return httpMethod.equals(PUT_METHOD) || httpMethod.equals(POST_METHOD);
   }

   /**
    * Read the response text for the connection.
    * If the status code is below 400 then the data is read on the input stream,
    * otherwise on the error stream.
    * @param connection which was sent the request and expects a response.
    * @param responseCharset used to decode the response data.
    * @return the text response from the server.
    */
   public static String readResponseText(HttpURLConnection connection, String responseCharset) 
      throws IOException {
      DataInputStream httpResponse = null;
      try {
         // This will read the whole response into a byte array.
         InputStream is;
         // Asking for the status sends the request if needed. Any status of 400 or above is read
         // from the error stream.
         if (connection.getResponseCode() < 400) {
            is = connection.getInputStream();
         } else {
            is = connection.getErrorStream();
         }
         // Bytes are read from is directly; the wrappers let the finally block close is through
         // httpResponse.
         InputStream bis = new BufferedInputStream(is);
         httpResponse = new DataInputStream(bis);
         byte[] responseBytes = IoUtils.readStreamBytes(is);
         // An unknown charset name throws UnsupportedEncodingException, which is an IOException.
         return new String(responseBytes, responseCharset);
      } finally {
         IoUtils.closeQuietly(httpResponse);
      }
   }

   public static HttpsURLConnection sendSecureRequest(String httpMethod, String requestUrl, 
                                                      byte[] body, KeyValueMap options) 
   throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, 
                         NoSuchProviderException, CertificateException {
      // The URL must be https or this cast fails. The socket factory must be set before writeBody,
      // because opening the output stream connects.
      HttpsURLConnection connection = (HttpsURLConnection)openConnection(requestUrl, httpMethod, options);
      connection.setSSLSocketFactory(TlsSupport.createTls12SocketFactory());
      writeBody(httpMethod, body, connection);
      return connection;
   }

   /**
    * Read a line from the stream.
    * Optionally discard any leading \r or \n first.
    * The line ends at \n; any \r in it is dropped.
    * A following line that starts with a space or tab continues this line.
    * The stream must support mark and reset.
    * The line itself will be trimmed.
    * @param in is an open stream to read the line from.
    * @param discardLeadingEmptyLines whether to skip leading \r and \n.
    * @return null if the end of the stream was reached while discarding 
    * leading \r\n. 
    * Otherwise return one line read (without its terminator), one char per byte.
    */
   public static String readLine(InputStream in, boolean discardLeadingEmptyLines) 
   throws IOException {
      StringBuilder line = TempBuffers.borrowBuilder();
      
      int b = -1;
      if (discardLeadingEmptyLines) {
         // Discard any empty lines first.
         b = in.read();
         while (b > -1) {
            if (b == '\n' || b == '\r') {
               b = in.read();  
            } else {
               break;
            }
         }
         if (b == -1) {
            return null;
         }
         // The loop has already consumed the first non-newline byte, so it is kept here.
         line.append((char)b);
      }
      // Each byte becomes one char, so multi-byte text is not decoded.
      b = in.read();
      while (true) {
         if (b == '\n' || b == -1) {
            // Support continuation lines below.
            in.mark(1);
            b = in.read();
            if (b == ' ' || b == '\t') {
               line.append((char)b);
               b = in.read();
               continue;
            } else {
               in.reset();
            }
            break;
         } else if (b != '\r') {
            line.append((char)b);
         }
         b = in.read();
      }
      
      String s = line.toString();
      TempBuffers.returnBuilder(line);
      // Trimming strips only the ends; a space or tab that started a continuation stays inside the
      // line.
      return s.trim();
   }
   
   /**
    * Reads "Name: value" lines up to the first empty line, or to end of stream, where readLine
    * gives "". Every line must contain a colon. Keys are lower-cased and a repeated header keeps
    * its last value, e.g. "Content-Type: text/html" gives "content-type" -> "text/html".
    */
   public static void readHeaders(InputStream in, Map<String, String> headers) 
   throws IOException {
      String line = readLine(in, false);
      while (line != null && line.length() > 0) {
         int colonPos = line.indexOf(':');
         String key = line.substring(0, colonPos);
         String value = line.substring(colonPos + 1);
         value = StringUtils.trimLeading(value, ' ');
         headers.put(key.toLowerCase(), value);
         line = readLine(in, false);
      }
   }
}
