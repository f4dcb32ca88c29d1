/*
 * Decodes each downloaded chunk, writes and flushes it to the given stream, then folds the same
 * bytes into a running CRC32, so the checksum covers exactly the bytes passed to the stream.
 */
package app.clinical;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public final class CrcChecksumWriter extends ChunkDownloader {

  private OutputStream out = null;
  private CRC32 crc =  null;

  public CrcChecksumWriter(IndexedMessage request, OutputStream out) {
    super(request);
    this.out = out;
    crc = new CRC32();
  }

  @Override
  public void writeChunk(RetrieveFileFromWebServerReplyHandler handler) throws IOException {
    String chunk = handler.getFileContent();
    byte[] bytes = Base64Codec.decode(chunk);
    this.out.write(bytes);
    this.out.flush();
    crc.update(bytes);
    handler.setFileContent(null);//clear the memory
  }

  @Override
  public void finish() {

  }

  @Override
  public long computeCrc(String fileName) {
    // A non-blank name is lowercased and its UTF-8 bytes are added after the content, so "A.TXT"
    // and "a.txt" give the same value. The CRC is updated in place, so each further call adds the
    // name again.
    if (!StringUtils.isBlank(fileName)) {
      String canonical = fileName.toLowerCase();
      byte[] bytes = null;
      try {
        bytes = canonical.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e) {
        DiagnosticLog.logException(e);
      }
      crc.update(bytes);
    }
    return crc.getValue();
  }
}
