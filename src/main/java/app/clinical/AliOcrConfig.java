/*
 * Gives an OcrImageTask its mode, OCR endpoint, object-storage endpoint, bucket name and access
 * key, all read from client properties. It fills in two hooks: object keys are built from the
 * active patient, and upload policies are signed by a server request.
 */
package app.clinical;

import static app.clinical.StringConcat.concatAll;

/**
 * This implementation is configured to use Alibaba cloud for performing OCR tasks.
 */
public final class AliOcrConfig extends OcrImageTask {

    public AliOcrConfig() {
        super(
            ClientProperties.getInt(ConfigKey.AIRMID_OCR_MODE),
            ClientProperties.getString(ConfigKey.AIRMID_ALI_OCR_ENDPOINT),
            ClientProperties.getString(ConfigKey.AIRMID_ALI_OCR_OSS_ENDPOINT),
            ClientProperties.getString(ConfigKey.AIRMID_ALI_OCR_OSS_BUCKET_NAME),
            ClientProperties.getString(ConfigKey.AIRMID_ALI_OCR_ACCESS_KEY));
    }

    @Override
    protected String toObjectKey(String filename) {
        // An active patient is required; file "scan.jpg" for patient id "P1" gives the key
        // "P1/scan.jpg".
        String pid = PatientCache.getActivePatient().getUniqueId();
        return concatAll(pid, "/", filename);
    }

    @Override
    protected String toSignedUrl(String policy) {
        SignAlibabaMessageRequest req = new SignAlibabaMessageRequest(policy);
        if(ServerCallResult.isSuccessful(ApiRequests.sendRequest(req))) {
            return req.getSigned();
        }
        // Null tells the caller that the signing request did not succeed.
        return null;
    }
}
