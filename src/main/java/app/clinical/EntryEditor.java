package app.clinical;

/**
 * Reads back what the user entered in an entry editor; check isValid before using the values.
 */
public interface EntryEditor {

   //editor modes
   public static final int MODE_NEW = 0;
   /**
    * Mode constants: 0 is a new entry, 1 is an existing one being edited.
    */
   public static final int MODE_EDIT = 1;

   public int getLocationName();

   //returns the ID of the entry being edited
   public long getEntryId();

   public FuzzyDate getStartTime();

   public FuzzyDate getEndTime();
   
   public String getTargetDescription();
   
   //returns true if a new or edited entry is to be inserted
   public boolean getInsertMode();
   
   //returns true if what the user has entered is valid
   public boolean isValid();

}
