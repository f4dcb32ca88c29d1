/*
 * Streams downloaded file content through a ChecksumStreamWriter that runs on a separate thread
 * started in the constructor. Chunks are queued with submit, finish calls stop, and the checksum
 * is read back from that same writer.
 */
package app.clinical;

import java.io.OutputStream;

/**
 * Hands downloaded chunks to a writer running on its own thread.
 */

public final class AsyncFileWriter extends ChunkDownloader {

  private ChecksumStreamWriter writer = null;

  public AsyncFileWriter(IndexedMessage request, OutputStream out) {
    super(request);
    writer = new ChecksumStreamWriter(out);
    new Thread(writer, "File downloader writer").start();
  }

  @Override
  public void writeChunk(RetrieveFileFromWebServerReplyHandler handler) {
    String chunk = handler.getFileContent();
    handler.setFileContent(null);//clear the memory
    writer.submit(chunk);
  }

  @Override
  public void finish() {
    writer.stop();
  }


  @Override
  public long computeCrc(String fileName) {
    return writer.computeChecksum(fileName);
  }
}
