/*
 * Pushes a screen showing one event-linked drawing in DrawingWidget's viewer, titled by the
 * drawing's location name or, if that is null or empty, a translated default.
 */
package app.clinical;

/*
  Shows a medical drawing.
*/

public final class MedicalDrawingWindow extends MobileScreen
{
   private EventLinked drawing=null;

   private MedicalDrawingWindow(EventLinked drawing)
   {
      this.drawing=drawing;
      String title=drawing.getLocationName();
      if (StringUtils.isNullOrEmpty(title))
      {
         title=TranslationCalls.translate("Medical Drawing");
      }
      setTitle(title);
   }

   @Override
   protected Toggleable createLayout()
   {
      return DrawingWidget.createViewer(this,drawing);
   }

   @Override
   public boolean isSimpleScreen(Toggleable orientation)
   {
      return false;
   }

   /**
    * The constructor is private, so this is the way to open the screen.
    */
   public static void show(EventLinked drawing)
   {
      ScreenNavigator.push(new MedicalDrawingWindow(drawing));
   }
}
