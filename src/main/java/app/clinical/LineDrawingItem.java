/*
 * Template item that draws a line: it has no XML attributes, code or label, is always enabled, and
 * is edited with a plain component.
 */
package app.clinical;

/** Template item for a line.
 */
public class LineDrawingItem extends TemplateComponent
{
   public final static String TYPE_NAME = "Line";

   @Override
   public void readFields(XmlTag tag)
   {
      //No attributes
   }

   @Override
   public void writeFields(XmlTag tag)
   {
      //No attributes
   }

   @Override
   public String getName()
   {
      return TYPE_NAME;
   }

   @Override
   public boolean isEnabled()
   {
      return true;
   }

   @Override
   public int getTypeCode()
   {
      // -1 is the type code also returned by the other uncoded items here, MedicalDrawingItem and
      // MissingItem.
      return -1;
   }

   @Override
   public String getCode()
   {
      return null;
   }

   @Override
   public String getDisplayLabel()
   {
      return null;
   }

   @Override
   public Component2 createEditor()
   {
      return new PlainComponent(this);
   }
}
