package app.clinical;

/**
 * Dialog for choosing a template from a sorted list; the chosen ID is passed to the callback.
 */
public final class TaskWindow extends SearchableDialog {

   /**
    * Set once in the constructor; it must not be null, as onSelected calls it directly.
    */
   private Callback callback = null;

   public TaskWindow(final String title, final Callback callback) {

      this.callback = callback;
      setTitle(title);
   }

   protected ImageSelectField createSelectField() {

      final DataList templates = MedicalDrawing.getBodyMapTemplates().toDataList();

      // Sorted by the first element of each pair before the field is built.
      templates.sortBy(Pair.FIRST_COMPARATOR);

      return new ImageSelectField(this, templates);
   }

   protected void onSelected(String templateId) {

      // The callback runs before finish, so it sees the dialog still open.
      callback.accept(templateId);
      finish();
   }

   @Override
   protected ItemList buildToolbar() {
      return createSelectField();
   }
}
