package app.clinical;

import java.util.HashMap;

/** A drawing that can be used to encode information and thus be stored as a
 * clinical result.
 */
public class MedicalDrawingItem extends TemplateComponent
{
   public final static String TYPE_NAME = "MedicalDrawing";

   private String iconId = null;
   private boolean fixed = false;
   /**
    * Read and written through MedicalDrawing. It is null until readFields runs.
    */
   private HashMap drawingState = null;

   @Override
   public void readFields(XmlTag tag)
   {
      iconId = tag.getAttribute("IconUniqueId");
      fixed = tag.getFlagAttribute("Fixed");
      drawingState = MedicalDrawing.readColourMap(tag);
   }


   @Override
   public void writeFields(XmlTag tag)
   {
      // A blank icon id and a false Fixed flag are left out of the tag.
      tag.setAttributeIfNotBlank("IconUniqueId", iconId);
      tag.setYesIfTrue("Fixed", fixed);
      MedicalDrawing.writeColourMap(tag, drawingState);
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

   /**
    * The record is the icon id.
    */
   public String toRecord()
   {
      return iconId;
   }

   public boolean isFixed()
   {
      return fixed;
   }

   public HashMap getDrawingState()
   {
      return drawingState;
   }

   /** The template version this item belongs to (see getTemplateVersionUid). */
   public String getTemplateVersionId()
   {
      return getTemplateVersionUid();
   }

   /** The item's sequence number in its template (see getSequenceNumber). */
   public Long getTemplateSeqNum()
   {
      return getSequenceNumber();
   }

   @Override
   public int getTypeCode()
   {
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

   /** Check that the given item matches this medical drawing.
    */
   @Override
   public boolean matches(AbstractClinicalEntry e)
   {
      // Any MedicalDrawing entry matches, whatever its icon.
      return e instanceof MedicalDrawing;
   }

   @Override
   public Component2 createEditor()
   {
      return new TemplateTaskComponent(this);
   }
}
