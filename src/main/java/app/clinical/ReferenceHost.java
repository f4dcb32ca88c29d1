/*
 * Callbacks that ReferenceDbManager delegates to for importing bytes and streams, turning download
 * statuses into results, reading the packaged database, making progress tasks and loading CSV rows
 * in batches.
 */
package app.clinical;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public interface ReferenceHost {
    long importBytes(byte[] requestedBytes, String fileName) throws IOException;

    long importStream(InputStream cis, String errorMessage) throws IOException;

    DataList getImportables();

    File decompressToFile(byte[] tableBytes)  throws IOException;

    int handleResponse(ReferenceDataTask rdt, int version,
                       boolean pendingEntityMode, ChunkDownloader response);

    String getDbDirectory();

    int getPackagedVersion();

    String getPackagedFileName();

    InputStream getPackagedStream();

    /**
     * importTable calls this and deleteRows in a loop: true asks for another call with the same
     * reader, false means end of file, and null aborts the import.
     */
    Boolean insertRows(RecordSource recordSource, boolean pendingEntityMode,
        ProgressListener progressTask, EntityBase tempTable, FileInputStream fis,
        CsvRowReader csvRowReader) throws IOException;

    Boolean deleteRows(RecordSource recordSource, ProgressListener progressTask,
        EntityBase tempTable, FileInputStream fis,
        CsvRowReader csvRowReader) throws IOException;

    ProgressListener createProgressTask(String taskName);
}
