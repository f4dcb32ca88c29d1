package app.clinical;

import java.io.InputStream;
import java.sql.SQLException;

/**
 * Reads the rows of a query result column by column: next() moves to the next row, and each
 * read method returns the next column of the current row.
 */
public interface RecordReader {
  boolean next();

  String readString();

  int readInt();

  long readLong();

  long readId();

  boolean readBoolean();

  float readFloat();

  short readShort();

  byte readByte();

  FuzzyDate readTimestamp();

  DataList readList();

  InputStream readStream() throws SQLException;
}
