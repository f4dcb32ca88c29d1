/*
 * Runs an image payload through a two-step OCR round trip. getAlgorithm uploads the bytes to a
 * bucket with a signed PUT, builds a short-lived signed GET URL for them, posts that URL to a scan
 * endpoint and flattens the returned text. Both services use the same signing path: buildHeaders
 * creates the common headers, callers add their own x- headers, buildStringToSign makes a
 * canonical string, and the subclass's toSignedUrl turns it into the signature placed in
 * Authorization. The nonce, objectKey and uploaded fields are set per getAlgorithm call and read
 * by the later steps. An uploaded object is deleted in a finally block.
 */
package app.clinical;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public abstract class OcrImageTask extends BinaryPayload
{
    /**
     * Lower-case extensions that verify accepts as the payload's key value.
     */
    private static final DataSet IMAGE_EXTENSIONS = DataSet.of(new String[] { "png", "jpg", "jpeg", "bmp", "gif", "webp" });
    private static final String charsetName = "UTF-8";
    private static final String storageProvider = "OSS";
    private static final String acsProduct = "acs";
    private static final String headerAccept = "Accept";
    private static final String headerContentType = "Content-Type";
    private static final String headerContentMd5 = "Content-MD5";
    private static final String headerContentLength = "Content-Length";
    private static final String headerDate = "Date";
    private static final String headerAuthorization = "Authorization";
    private static final SimpleDateFormat DATE_FORMAT = OcrImageTask.createDateFormat();
    /**
     * Set afresh by each getAlgorithm call, passed to toObjectKey and reused as the scan request's
     * signature nonce, so both requests of one run share it.
     */
    private String nonce;
    private String objectKey;
    /**
     * Becomes true only once the PUT returned 200, and only then does getAlgorithm's finally block
     * delete the object.
     */
    private boolean uploaded;
    private int mode;
    private String acsEndpoint;
    private String endpoint;
    private String bucketName;
    private String accessKeyId;

    public OcrImageTask(final int mode, final String acsEndpoint, final String endpoint, final String bucketName, final String accessKeyId) {
        this.nonce = null;
        this.objectKey = null;
        this.uploaded = false;
        this.mode = -1;
        this.acsEndpoint = null;
        this.endpoint = null;
        this.bucketName = null;
        this.accessKeyId = null;
        this.mode = mode;
        this.acsEndpoint = acsEndpoint;
        this.endpoint = endpoint;
        this.bucketName = bucketName;
        this.accessKeyId = accessKeyId;
    }

    /**
     * Maps the per-run nonce to the object name; "/" + the result is the resource path for the
     * upload, the presigned URL and the delete.
     */
    protected abstract String toObjectKey(final String p0);

    /**
     * Receives the canonical string-to-sign and returns the signature text; a null result makes
     * every signed request in this class return null.
     */
    protected abstract String toSignedUrl(final String p0);

    @Override
    public boolean verify() {
        // Only mode 1 is eligible; any other mode rejects the payload before its size or type is
        // checked.
        if (this.mode != 1) {
            return false;
        }
        // 10485760 bytes is 10 × 1024 × 1024; a payload of exactly that size passes.
        if (this.getData().length > 10485760L) {
            return false;
        }
        final String extension = this.getKeyValue();
        return OcrImageTask.IMAGE_EXTENSIONS.contains(extension);
    }

    @Override
    public String getAlgorithm() {
        // Each call draws a new nonce, derives a new key and resets uploaded, so only this run's
        // upload can trigger the delete below.
        this.nonce = GuidUtils.newGuid().toString();
        this.objectKey = this.toObjectKey(this.nonce);
        this.uploaded = false;
        try {
            Log.logObjects("Performing OCR on image ", this.objectKey);
            final String imageUrl = this.uploadImage();
            // A null URL means the upload or presigning failed; control then reaches the final
            // null return after the finally block.
            if (imageUrl != null) {
                return this.requestOcr(imageUrl);
            }
        }
        catch (final IOException ex) {
            Log.error(ex);
        }
        catch (final Throwable ex2) {
            // Other failures are logged and give null. An IOException is logged too and gives null
            // through the final return.
            Log.error(ex2);
            return null;
        }
        finally {
            // Runs on success, on both catch paths and on null results, so a stored image is
            // removed even when the scan fails; deleteImage catches its own errors.
            if (this.uploaded) {
                this.deleteImage();
            }
        }
        return null;
    }

    private String uploadImage() throws IOException, NoSuchAlgorithmException {
        final byte[] body = this.getData();
        final KeyValueMap headers = this.buildHeaders(body);
        // These x- headers must be added before sendSignedRequest because every x- header is
        // signed, giving
        // "PUT\n<md5>\napplication/json\n<date>\nx-oss-forbid-overwrite:true\nx-oss-object-acl:private\nx-oss-storage-class:Standard\n/<bucket>/<key>".
        headers.put("x-oss-forbid-overwrite", "true");
        headers.put("x-oss-storage-class", "Standard");
        headers.put("x-oss-object-acl", "private");
        final String response = this.sendSignedRequest("OSS", "PUT", this.endpoint, "/" + this.objectKey, headers, body);
        if (response != null) {
            // Set before presigning so a failure in presignUrl still leads to deletion.
            this.uploaded = true;
            Log.info("Successfully uploaded image to OSS server");
            return this.presignUrl(this.objectKey);
        }
        Log.info("Failed to upload image to OSS server");
        return null;
    }

    // Builds a signed GET URL for the uploaded object so the scan service can fetch it
    private String presignUrl(final String objectKey) {
        // The expiry is 30 seconds ahead in milliseconds, and the same value is signed as the Date
        // line and sent as Expires, so the two must stay equal.
        final long expiresAt = System.currentTimeMillis() + 30000L;
        final KeyValueMap headers = new KeyValueMap();
        headers.put("Date", String.valueOf(expiresAt));
        // Empty values still emit blank lines in the string-to-sign, while absent headers emit
        // nothing, so with no Accept and no x- headers the string is "GET\n\n\n" + expiresAt +
        // "\n/" + bucket + "/" + key.
        headers.put("Content-MD5", "");
        headers.put("Content-Type", "");
        final String resourcePath = "/" + objectKey;
        final String signature = this.buildStringToSign("OSS", "GET", headers, resourcePath);
        if (signature == null) {
            return null;
        }
        // The result has the form endpoint + "/key?OSSAccessKeyId=…&Expires=…&Signature=…". The
        // signature is appended with its "+", "/" and "=" characters percent-encoded.
        final String encodedSignature = signature.replace("+", "%2B").replace("/", "%2F").replace("=", "%3D");
        return TempBuffers.concatAll(this.endpoint, resourcePath, "?OSSAccessKeyId=", this.accessKeyId, "&Expires=", String.valueOf(expiresAt), "&Signature=", encodedSignature);
    }

    private String requestOcr(final String imageUrl) throws IOException, NoSuchAlgorithmException, JsonException {
        // the query string carries the signature, so only the path is logged
        final int queryStart = imageUrl.indexOf('?');
        Log.logObjects("About to perform OCR on image. Url: ", queryStart < 0 ? imageUrl : imageUrl.substring(0, queryStart));
        // The dataId is a fresh GUID per request, separate from the nonce used for the object key.
        final JsonObject request = this.buildScanRequest(GuidUtils.newGuid().toString(), imageUrl);
        final byte[] body = request.toJsonString(false).getBytes(charsetName);
        final KeyValueMap headers = this.buildHeaders(body);
        // Accept fills the first header line of the string-to-sign and the x-acs headers are
        // signed in sorted order, so all must be in the map before sendSignedRequest.
        headers.put(headerAccept, "application/json");
        headers.put("x-acs-version", "2018-05-09");
        headers.put("x-acs-signature-nonce", this.nonce);
        headers.put("x-acs-signature-version", "1.0");
        headers.put("x-acs-signature-method", "HMAC-SHA1");
        // This provider signs no bucket prefix, so the resource line is just the path.
        final String response = this.sendSignedRequest(OcrImageTask.acsProduct, "POST", this.acsEndpoint, "/green/image/scan", headers, body);
        if (response != null) {
            Log.info("Successfully performed OCR on image");
            return this.parseOcrResults(response);
        }
        Log.info("Failed to perform OCR on image");
        return null;
    }

    private JsonObject buildScanRequest(final String dataId, final String imageUrl) {
        final JsonObject request = new JsonObject();
        // Produces {"scenes":["ocr"],"tasks":[{"dataId":…,"url":…}]} with one task for the one
        // image.
        request.putArray("scenes", JsonArray.ofStrings(new String[] { "ocr" }));
        final JsonObject task = new JsonObject();
        task.putStringIfNotEmpty("dataId", dataId);
        task.putStringIfNotEmpty("url", imageUrl);
        final JsonArray tasks = new JsonArray();
        tasks.add(task);
        request.putArray("tasks", tasks);
        return request;
    }

    private String parseOcrResults(final String responseText) throws JsonException {
        final StringBuilder result = TempBuffers.borrowBuilder();
        final JsonObject response = JsonObject.parse(responseText);
        final JsonArray data = response.getArray("data");
        // Walks data[i].results[j].ocrData[k]; each OCR string has its commas turned into CRLF
        // breaks and gets one more CRLF, so "a,b" becomes "a\r\nb\r\n".
        for (int i = 0; i < DataList.sizeSafe(data); ++i) {
            final JsonArray results = ((JsonObject)data.get(i)).getArray("results");
            for (int j = 0; j < DataList.sizeSafe(results); ++j) {
                final JsonArray ocrLines = ((JsonObject)results.get(j)).getArray("ocrData");
                for (int k = 0; k < ocrLines.size(); ++k) {
                    result.append(((String)ocrLines.get(k)).replaceAll(",", "\r\n"));
                    result.append("\r\n");
                }
            }
        }
        return TempBuffers.finishBuilder(result);
    }

    private void deleteImage() {
        // Stays -1 when signing fails or an exception occurs, which the finally block reports as a
        // failed delete.
        int responseCode = -1;
        try {
            final byte[] body = new byte[0];
            final KeyValueMap headers = this.buildHeaders(body);
            // Opens the connection directly instead of using sendSignedRequest because a delete
            // also succeeds with 204, which sendSignedRequest would treat as failure.
            final HttpURLConnection connection = this.openSignedConnection("OSS", "DELETE", this.endpoint, "/" + this.objectKey, headers, body);
            if (connection != null) {
                try {
                    responseCode = connection.getResponseCode();
                }
                finally {
                    connection.disconnect();
                }
            }
        }
        catch (final Throwable ex) {
            Log.error(ex);
        }
        finally {
            if (responseCode == 200 || responseCode == 204) {
                Log.info("Successfully deleted image from OSS server. Response code: " + responseCode);
            }
            else {
                Log.info("Failed to delete image " + this.objectKey + " from OSS server. Response code: " + responseCode);
            }
        }
    }

    private String sendSignedRequest(final String storageProvider, final String httpMethod, final String baseUrl, final String resourcePath, final KeyValueMap headers, final byte[] body) throws IOException {
        final HttpURLConnection connection = this.openSignedConnection(storageProvider, httpMethod, baseUrl, resourcePath, headers, body);
        if (connection == null) {
            return null;
        }
        final int responseCode = connection.getResponseCode();
        // The body is read before the status check so a failing response's text can be logged.
        final String responseText = HttpHelper.readResponseText(connection, charsetName);
        // Only 200 counts as success; any other code, including other 2xx codes, yields null.
        if (responseCode == 200) {
            return responseText;
        }
        Log.debug("Message failed. Response code " + responseCode + ". Response: " + responseText);
        return null;
    }

    private HttpURLConnection openSignedConnection(final String storageProvider, final String httpMethod, final String baseUrl, final String resourcePath, final KeyValueMap headers, final byte[] body) throws IOException {
        final String signature = this.buildStringToSign(storageProvider, httpMethod, headers, resourcePath);
        if (signature == null) {
            return null;
        }
        // Authorization, of the form "<provider> <accessKeyId>:<signature>", is added after
        // signing and is not an x- header, so it never enters its own string-to-sign.
        headers.put("Authorization", TempBuffers.concatAll(storageProvider, " ", this.accessKeyId, ":", signature));
        return HttpHelper.sendRequest(httpMethod, baseUrl + resourcePath, body, headers);
    }

    private KeyValueMap buildHeaders(final byte[] body) throws NoSuchAlgorithmException {
        // Content-MD5 is the Base64 of the body's MD5 digest and Content-Length its byte count, so
        // an empty body still gets both; Content-Type is application/json here for image bytes
        // too, and is signed as such.
        final String date = OcrImageTask.DATE_FORMAT.format(new Date());
        final String contentMd5 = this.md5Base64(body);
        final String contentLength = String.valueOf(body.length);
        final KeyValueMap headers = new KeyValueMap();
        headers.put("Content-Type", "application/json");
        headers.put("Content-MD5", contentMd5);
        headers.put("Content-Length", contentLength);
        headers.put("Date", date);
        return headers;
    }

    private String md5Base64(final byte[] body) throws NoSuchAlgorithmException {
        final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        final byte[] digest = messageDigest.digest(body);
        return Base64Codec.encode(digest);
    }

    // Builds the canonical request (method, standard headers, sorted x- headers, resource) and returns its signature
    private String buildStringToSign(final String storageProvider, final String httpMethod, final KeyValueMap headers, final String resourcePath) {
        final StringBuilder stringToSign = TempBuffers.borrowBuilder();
        // Each standard header contributes only its value and a newline, in the fixed order
        // Accept, Content-MD5, Content-Type, Date; a missing header drops its line entirely.
        stringToSign.append(httpMethod);
        stringToSign.append("\n");
        this.appendHeader(stringToSign, headers, "Accept", false);
        this.appendHeader(stringToSign, headers, "Content-MD5", false);
        this.appendHeader(stringToSign, headers, "Content-Type", false);
        this.appendHeader(stringToSign, headers, "Date", false);
        // x- headers are signed as name:value lines in sorted name order; the prefix test is
        // case-sensitive, so a header starting "X-" is not signed.
        final DataList headerNames = headers.keyList();
        headerNames.sort();
        for (int i = 0; i < headerNames.size(); ++i) {
            final String headerName = (String)headerNames.get(i);
            if (headerName.startsWith("x-")) {
                this.appendHeader(stringToSign, headers, headerName, true);
            }
        }
        // Only the object store signs its bucket name, giving a resource line "/bucket/key".
        if (storageProvider.equals("OSS")) {
            stringToSign.append("/");
            stringToSign.append(this.bucketName);
        }
        stringToSign.append(resourcePath);
        return this.toSignedUrl(TempBuffers.finishBuilder(stringToSign));
    }

    private void appendHeader(final StringBuilder stringToSign, final KeyValueMap headers, final String headerName, final boolean includeName) {
        final String headerValue = (String)headers.get(headerName);
        if (headerValue != null) {
            if (includeName) {
                stringToSign.append(headerName);
                stringToSign.append(":");
            }
            stringToSign.append(headerValue);
            stringToSign.append("\n");
        }
    }

    private static SimpleDateFormat createDateFormat() {
        // A fixed US locale and GMT zone keep day and month names in English and the time in GMT
        // whatever the server's settings.
        final SimpleDateFormat format = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}
