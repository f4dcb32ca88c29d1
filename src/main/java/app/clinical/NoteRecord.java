package app.clinical;

/**
 * Represents the details of a record containing a note that can be shown in lists of records.
 */
public interface NoteRecord {

   /**
    * Gets the ID of the record.
    */
   public long getRecordId();

   /**
    * Gets the name of the location of the note.
    */
   public String getLocationName();

   /**
    * Gets the status of the note.
    */
   public int getStatus();

   /**
    * Gets the title/summary, or some abbreviation of the note text.
    */
   public String getNoteText();

   /**
    * Gets the start date of the note.
    */
   public FuzzyDate getStartDate();

   /**
    * Gets the end date of the note.
    */
   public FuzzyDate getEndDate();

   /**
    * Gets the name of the entry/location type when sorted with other records in the list box.
    */
   public String getSourceName();

   /**
    * Gets an object containing the key details of the note.
    */
   public Patient getDetails();

}
