/*
 * A mutable record of one booked item: names, category, notes, status, a date and start and end
 * times. The fields start as empty strings, -1 times and an empty date, and create fills all eight
 * in one call.
 */
package app.clinical;

/**
 * A lightweight data holder
 */
public final class ResultEntry
{
  private String name = "";
  private String shortName = "";
  private String category = "";
  private String notes = "";
  /**
   * Both times default to -1; ContextSequenceKey sorts patients by getStartTime.
   */
  private long startTime = -1;
  private long endTime = -1;
  private String status = "";
  private FuzzyDate date = FuzzyDate.empty();

  /**
   * The parameters are not in field order: name, date, start time, short name, end time, category,
   * status, notes. Swapping the two long arguments, or any of the String arguments, still
   * compiles.
   */
  public static ResultEntry create(
    String name,
    FuzzyDate date,
    long startTime,
    String shortName,
    long endTime,
    String category,
    String status,
    String notes)
  {
    ResultEntry data = new ResultEntry();
    data.setName(name);
    data.setDate(date);
    data.setStartTime(startTime);
    data.setShortName(shortName);
    data.setEndTime(endTime);
    data.setCategory(category);
    data.setStatus(status);
    data.setNotes(notes);
    return data;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getShortName() {
    return shortName;
  }

  public void setShortName(String shortName) {
    this.shortName = shortName;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getNotes() {
    return notes;
  }

  public void setNotes(String notes) {
    this.notes = notes;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public long getEndTime() {
    return endTime;
  }

  public void setEndTime(long endTime) {
    this.endTime = endTime;
  }

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }

  public FuzzyDate getDate() {
    return date;
  }

  public void setDate(FuzzyDate date) {
    this.date = date;
  }
}
