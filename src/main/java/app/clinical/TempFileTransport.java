/*
 * Supplies the reference-data host operations. Imports are reduced to checksums by
 * DirectoryChecksum, and row deletion, insertion and response handling are passed to
 * ReferenceDbManager. The one step done here is gunzipping a byte array into a new temporary file.
 * It offers no packaged data, reporting a null stream and version -1.
 */
package app.clinical;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

public abstract class TempFileTransport implements ReferenceHost {

    @Override
    public long importBytes(byte[] inputData, String fileName) throws IOException {
        return DirectoryChecksum.checksumBytes(inputData, fileName);
    }

    @Override
    public long importStream(InputStream inputStreamData, String fileName) throws IOException {
        return DirectoryChecksum.checksumStream(inputStreamData, fileName);
    }

    @Override
    public File decompressToFile(byte[] inputData) throws IOException {
        FileOutputStream fos = null;
        File outputFile = null;
        // Set only after the full write succeeds; if anything throws first, the half-written temp
        // file is deleted in finally and the exception still reaches the caller.
        boolean written = false;
        try {
            outputFile = FileUtils2.getFileStore().createTempFile();
            fos = new FileOutputStream(outputFile);
            writeDecompressed(inputData, new BufferedOutputStream(fos));
            written = true;
            return outputFile;
        } finally {
            // Only the file stream is closed, not the buffered wrapper, which is why
            // writeDecompressed flushes before returning.
            IoUtils.closeQuietly(fos);
            if (!written && outputFile != null) {
                outputFile.delete();
            }
        }
    }

    private static void writeDecompressed(byte[] inputData, OutputStream outputStream) throws IOException {
        // Data is copied in 8192-byte chunks until read returns -1 at the end of the gzip stream.
        byte[] buffer = new byte[8192];
        GZIPInputStream gis = null;
        ByteArrayInputStream inputStream = new ByteArrayInputStream(inputData);
        try {
            gis = new GZIPInputStream(inputStream);
            int len = gis.read(buffer);
            while (len > -1) {
                outputStream.write(buffer, 0, len);
                len = gis.read(buffer);
            }
            // Without this flush, bytes still held by the caller's BufferedOutputStream would be
            // lost, because the caller never closes that wrapper.
            outputStream.flush();
        } finally {
            // Only the gzip stream is closed; the output stream belongs to the caller.
            IoUtils.closeQuietly((Closeable) gis);
        }
    }

    @Override
    public Boolean deleteRows(RecordSource recordSource, ProgressListener progressListener, EntityBase entityBase, FileInputStream fileInputStream, CsvRowReader csvRowReader) throws IOException {
        return ReferenceDbManager.deleteRows(recordSource, progressListener, entityBase, fileInputStream, csvRowReader);
    }

    @Override
    public Boolean insertRows(RecordSource recordSource, boolean removeDeletedRows, ProgressListener progressListener, EntityBase entityBase, FileInputStream fileInputStream, CsvRowReader csvRowReader) throws IOException {
        return ReferenceDbManager.insertRows(recordSource, removeDeletedRows, progressListener, entityBase, fileInputStream, csvRowReader);
    }

    @Override
    public int handleResponse(ReferenceDataTask referenceDataTask, int tpfVersion, boolean useExternalService, ChunkDownloader chunkDownloader) {
        return ReferenceDbManager.handleResponse(referenceDataTask, tpfVersion, useExternalService, chunkDownloader);
    }

    @Override
    public InputStream getPackagedStream() {
        return null;
    }

    @Override
    public int getPackagedVersion() {
        return -1;
    }


}
