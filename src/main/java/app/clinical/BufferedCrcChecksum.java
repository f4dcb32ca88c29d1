/*
 * Collects a download's chunks as text in memory. At checksum time it decodes the whole text with
 * Base64Codec and passes the bytes and file name to ReferenceDbManager.importBytes, whose return
 * value becomes the checksum.
 */
package app.clinical;

import java.io.IOException;

public final class BufferedCrcChecksum extends ChunkDownloader {

  /**
   * Stays null until the first chunk arrives or setBuffer supplies a builder.
   */
  private StringBuilder buffer = null;

  public BufferedCrcChecksum(IndexedMessage request) {
    super(request);
  }

  @Override
  public void writeChunk(RetrieveFileFromWebServerReplyHandler handler) {
    String chunk = handler.getFileContent();
    handler.setFileContent(null);//clear the memory
    if (buffer == null) buffer = new StringBuilder();
    buffer.append(chunk);
  }

  @Override
  public void finish() {

  }

  public byte[] toBytes() {
    return Base64Codec.decode(buffer.toString());
  }

  public void setBuffer(StringBuilder buffer) {
    this.buffer = buffer;
  }

  @Override
  public long computeCrc(String fileName) {
    // Stays -1 when importBytes throws IOException; the failure is logged and not rethrown.
    long crc = -1;
    try {
      crc = ReferenceDbManager.importBytes(toBytes(), fileName);
    }
    catch (IOException e) {
      DiagnosticLog.logWithHeader("Failed to generate CRC for file " + fileName);
      DiagnosticLog.logException(e);
    }
    return crc;
  }

}
