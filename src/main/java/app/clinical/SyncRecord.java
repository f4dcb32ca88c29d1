/*
 * Mutable holder of an id, name, count and timestamp, exposed through getters and setters; the
 * single constructor always overwrites the -1 and null field initializers.
 */
package app.clinical;

public class SyncRecord {
  private long id = -1;
  private String name = null;
  private int count = -1;
  private long timestamp = -1;

  public SyncRecord(long id, String name, int count, long timestamp) {
    this.id = id;
    this.name = name;
    this.count = count;
    this.timestamp = timestamp;
  }

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getCount() {
    return count;
  }

  public void setCount(int count) {
    this.count = count;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
