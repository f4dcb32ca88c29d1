package app.clinical;

/** Implements a data entry widget for UK legacy CTV3 code.
 */
public class ReadCodeWidget extends SelectionControl
{
   //Keep a handle to the selection list widget, because we'll need to reset it.
   private SelectionView readCodeWidget = null;

   public ReadCodeWidget(CTV3LimitedSelection ei)
   {
      super(ei);
   }

   @Override
   protected Toggleable newWidget(MobileScreen ui)
   {
      DataList readCodes = ((CTV3LimitedSelection)getEntity()).getSelectionsCopy();

      readCodeWidget = ui.newTime();
      readCodeWidget.getSearch().setCodes(readCodes);
      readCodeWidget.setSourceObject(this);
      // The chosen item is bound to the SelectedReadCode property.
      readCodeWidget.setSourceProperty("SelectedReadCode");
      readCodeWidget.setRequired(getEntity().isMandatory());

      return buildNotesLayout(ui, readCodeWidget);
   }

   /** Reset the UI elements.
    */
   @Override
   public void reset()
   {
      super.reset();
      // Refreshed after the base reset so the list shows the cleared value.
      readCodeWidget.refresh();
   }
}
