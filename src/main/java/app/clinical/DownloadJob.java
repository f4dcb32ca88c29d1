/*
 * Base for download jobs: no retries, a fixed description and icon, and a check that treats a
 * result with status 1 or 3, or with the given HTTP code, as an expected response.
 */
package app.clinical;

public abstract class DownloadJob extends StatusJob {

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public String getDescription() {
        return "Downloading data";
    }

    @Override
    public String getIconName() {
        return "genericDownload.png";
    }

    protected boolean isExpectedResponse(ServerCallResult result) {
        int status = result.getStatus();
        boolean response = status == 1
            || status == 3
            || result.getHttpCode() == 0xd8;
        return response;
    }
}
