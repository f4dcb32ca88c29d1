package app.clinical;

/** Flag a missing template item in a way that can be handed over to the
 * template renderer.
 */
public class MissingItem extends TemplateComponent
{
   /**
    * Carries no data. Reading and writing do nothing, and it reports type code -1 with no code or
    * label.
    */
   private final static String TYPE_NAME = "MissingItem";

   @Override
   public String getName()
   {
      return TYPE_NAME;
   }
   @Override
   public void readFields(XmlTag tag) { }
   @Override
   public void writeFields(XmlTag tag)  { }
   @Override
   public boolean isEnabled() {return true;}
   @Override
   public int getTypeCode()  {return -1;}
   @Override
   public String getCode() { return null; }
   @Override
   public String getDisplayLabel() { return null; }

}
