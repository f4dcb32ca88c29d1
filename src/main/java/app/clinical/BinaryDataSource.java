/*
 * Exposes binary data as byte chunks fetched by index, within size limits.
 */
package app.clinical;

public interface BinaryDataSource {
    int MAX_CHUNK_BYTES = 5 * 1024 * 1024;
    int DEFAULT_CHUNK_COUNT = 20;
    int MAX_TOTAL_BYTES = 100 * 1024 * 1024;

    byte[] getChunk(int index);
}
