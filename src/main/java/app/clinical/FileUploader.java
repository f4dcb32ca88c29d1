/*
 * Uploads a stored file to the server in base64-encoded chunks of up to 70000 bytes, reusing one
 * ReleaseFileMessage for every chunk. The file is read twice: first whole, to get its CRC through
 * ReferenceDbManager.importStream, and then again chunk by chunk. Each chunk is sent with its
 * starting offset. The loop continues only while the server's reply message equals "OK". upload
 * returns the last reply message, or a fixed error text when a send fails or the file can't be
 * read.
 */
package app.clinical;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public final class FileUploader
{
  private static final String successStatus = "OK";
  private static final int chunkSize = 70000;
  private static final int maxRetries = 3;
  private static final long retryDelay = 2000L;
  private String fileName = null;
  private String folder = null;
  private String uploadId = null;
  private ReleaseFileMessage request = null;

  public FileUploader(String fileToSend, String subject, String uploadGuid, ReleaseFileMessage message)
  {
    fileName = fileToSend;
    folder = subject;
    uploadId = uploadGuid;
    request = message;
  }

  public String upload()
  {
    BufferedInputStream source = null;

    try
    {
      String filePath = FileStorage.getFileStore().resolvePath(new String[] {
        folder,
        fileName
      });
      File file = new File(filePath);
      source = new BufferedInputStream(new FileInputStream(file), 140000);

      long fullCrc = ReferenceDbManager.importStream(source, fileName);
      // The CRC pass has consumed the first stream, so a fresh stream is opened to read the chunks
      // from the start of the file.
      source.close();
      source = new BufferedInputStream(new FileInputStream(file));

      int length = (int)file.length();
      int offset = 0;
      byte[] data = new byte[chunkSize];
      // Stays empty until a reply arrives, so an empty file returns an empty string without
      // sending anything, since offset 0 is already at length 0.
      String message = "";

      do
      {
        if (offset >= length)
        {
          return message;
        }

        int numRead = source.read(data, 0, chunkSize);

        if (numRead < 0)
        {
          return message;
        }

        offset += numRead;
        byte[] newData;

        // A short read is trimmed so that only the bytes actually read are encoded; a full buffer
        // is sent as it is.
        if (numRead < chunkSize)
        {
          newData = Arrays.copyOfRange(data, 0, numRead);
        }
        else
        {
          newData = data;
        }

        String payload = Base64Codec.encode(newData);
        request.setFileData(payload);
        request.setFilePath(fileName);
        request.setServerPartialReleasePath(uploadId);
        request.setReleaseType(0);

        boolean fileEnd = false;

        // The last chunk carries the file CRC and marks the end. For example, 150000 bytes are sent
        // as 70000, 70000, then 10000 with the CRC.
        if (newData.length < chunkSize || offset >= length)
        {
          request.setFileCrc("" + fullCrc);
          fileEnd = true;
        }
        else
        {
          request.setFileCrc("");
        }

        // offset already includes this chunk, so subtracting numRead gives the chunk's start. For
        // a 150000-byte file the third chunk starts at 140000.
        int chunkOffset = offset - numRead;
        request.setFileOffset((long)chunkOffset);

        int encodedLen = payload.length();
        DiagnosticLog.logWithHeader("Sending chunk of file " + fileName + 
                                    " offset " + chunkOffset + 
                                    " encoded length " + encodedLen + 
                                    " endOfFile=" + fileEnd +
                                    " checksum=" + fullCrc +
                                    " first char=" + payload.charAt(0) +
                                    " last char=" + payload.charAt(encodedLen - 1));

        ServerCallResult result = ApiRequests.sendRequest(request);
        
        // Offline and retry statuses resend the same request after a pause, up to maxRetries
        // times; a status still asking for a retry then fails the upload.
        int retries = 0;
        while (result.isRetryStatus() && retries++ < maxRetries)
        {
          DiagnosticLog.logWithHeader("Retrying file message to server");
          ThreadUtils.sleep(retryDelay);
          result = ApiRequests.sendRequest(request);
        }

        // Any status other than success after the retries ends the upload with a fixed error text.
        if (!result.isSuccess())
        {
          return "Got an error status code sending a file to the web server!";
        }

        ErrorReplyBase reply = (ErrorReplyBase)result.getPayload();
        // A reply message other than "OK" ends the loop and becomes the result.
        message = reply.getErrorMessage();
      }
      while (message.equals(successStatus));

      return message;
    }
    catch (IOException e)
    {
      DiagnosticLog.logException(e);
      return "There was an error reading the file to send it to the server";
    }
    finally
    {
      // Runs on every exit, including the early returns inside the loop and the read-error path.
      IoUtils.closeQuietly(source);
    }
  }
}
