package app.clinical;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads a file in chunks, one request per execute call, appending each chunk to filePath.
 */
public final class BlobFileAppender
{
    private String filePath = null;
    private IndexedMessage request = null;
    private RetrieveFileFromWebServerReplyHandler response = null;
    /**
     * Begin index for the next request. It is set from the reply's end index after each appended
     * chunk.
     */
    private int state = 0;
    /**
     * Not reset on success, so a failed step's status is returned again by later successful steps.
     */
    private int result = 0;
    /**
     * Set when the last chunk could not be written to the file.
     */
    private boolean appendFailed = false;

    public BlobFileAppender(IndexedMessage request, String filePath)
    {
        this.request = request;
        this.filePath = filePath;
    }

    /**
     * Performs one "step" of the operation.
     *
     * @return the status of the last failed step, or 0 if none failed; 0 once the state is Integer.MIN_VALUE.
     */
    public int execute()
    {
        if (state != Integer.MIN_VALUE)
        {
            sendRequest();
            return result;
        }

        return 0;
    }

    private void sendRequest()
    {
        request.setBeginIndex(state);

        ServerCallResult scr = ApiRequests.sendRequestWithQueueFlag(request, false);
        int scrStatus = scr.getStatus();

        if (scrStatus != 0)
        {
            result = scrStatus;
            return;
        }

        // The cast assumes that a zero-status result carries this reply handler as its payload.
        response = (RetrieveFileFromWebServerReplyHandler)scr.getPayload();
        int status = response.getStatus();

        // only a reply status of 101 carries a chunk to append
        if (status != 101)
        {
            result = status;
            return;
        }

        appendResponseToFile();
        // Advances only when the chunk was written, so a failed chunk is requested again next step.
        if (!appendFailed)
        {
            state = response.getEndIndex();
        }
    }

    private void appendResponseToFile()
    {
        BufferedOutputStream fileOut = null;
        ByteArrayInputStream responseIn = null;
        appendFailed = false;

        try
        {
            // Opened in append mode so chunks accumulate; the file is never truncated here.
            fileOut = new BufferedOutputStream(new FileOutputStream(filePath, true));
            responseIn = new ByteArrayInputStream(Base64Codec.decode(response.getFileContent()));
            // Drops the content string once it is converted to bytes, so only one copy is held
            // during the copy.
            response.setFileContent(null);
            StreamCopier.copy(responseIn, fileOut);
        }
        catch (IOException e)
        {
            DiagnosticLog.logException(e);
            appendFailed = true;
            // 2 marks a failed write, as in ChunkDownloader, so execute reports the failure.
            result = 2;
        }
        finally
        {
            IoUtils.closeQuietly((Closeable)responseIn);
            IoUtils.closeQuietly(fileOut);
        }
    }
}
