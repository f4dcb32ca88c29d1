/*
 * Appends a chosen preset note to its NotesWidget's notes, on a new line when notes already exist,
 * then refreshes the text field to show the result.
 */
package app.clinical;

class PresetNotesCallback implements Callback
{
   final NotesWidget owner;

   PresetNotesCallback(NotesWidget parent)
   {
      owner = parent;
   }

   public void appendNotes(String newNotes)
   {
      String notes = owner.getNotes();
      if (! StringUtils.isEmpty(notes))
         notes += "\n";
      notes += newNotes;
      owner.setNotes(notes);
      owner.notesWidget.refresh();
   }

   @Override
   public void accept(Object o)
   {
      appendNotes((String)o);
   }
}
