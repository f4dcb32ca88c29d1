/*
 * Holds the CTV3 codes linked to a view in four lists, one per link type, and stores them as
 * LinkedCTV3 child tags with a numeric Type attribute. readFields rebuilds the lists from the tag,
 * and writeFields writes them back starting with the primary type. This class reports the filter
 * as always enabled and does no item matching of its own.
 */
package app.clinical;

public class ViewBodyFilter extends PersistentRecord {

//----<Fields>---------------------------------------------------------------------------

   public static final String FILTER_NAME = "ViewBody";
   
   /**
    * Values of the Type attribute on each LinkedCTV3 tag. Each value selects one of the four
    * lists.
    */
   private static final int LINK_TYPE_PRIMARY         = 0;
   private static final int LINK_TYPE_SECONDARY       = 1;
   private static final int LINK_TYPE_TERTIARY        = 2;
   private static final int LINK_TYPE_QUATERNARY      = 3;
   
   private DataList primaryLinkedCodes                = new DataList();
   private DataList secondaryLinkedCodes              = new DataList();
   private DataList tertiaryLinkedCodes               = new DataList();
   private DataList quaternaryLinkedCodes             = new DataList();

//----<Methods>--------------------------------------------------------------------------

//----------
   @Override
   public  void readFields(XmlTag tag) {

      readCommonFields(tag);

   }

//----------
   private void readCommonFields(XmlTag tag) {
 
      // The lists are created fresh on each read, so reading twice does not add the same codes
      // again.
      primaryLinkedCodes  = new DataList();
      secondaryLinkedCodes  = new DataList();
      tertiaryLinkedCodes  = new DataList();
      quaternaryLinkedCodes  = new DataList();
         
      DataList linkedTags = tag.getChildrenByName("LinkedCTV3");
      
      int size = linkedTags.size();
   
      for (int i = 0; i < size; ++i) {

         XmlTag linkedTag = (XmlTag) linkedTags.get(i);
 
         long type = linkedTag.getLongAttribute("Type");
         String code = linkedTag.getValue();
 
         if (type == LINK_TYPE_PRIMARY) {
            primaryLinkedCodes.add(code);
         }
         else if (type == LINK_TYPE_SECONDARY) {
            secondaryLinkedCodes.add(code);
         }
         else if (type == LINK_TYPE_TERTIARY) {
            tertiaryLinkedCodes.add(code);
         }
         else if (type == LINK_TYPE_QUATERNARY) {
            quaternaryLinkedCodes.add(code);
         }
         else {
            // A code with any other type is logged and kept in no list, so writeFields does not
            // write it back.
            DiagnosticLog.logErrorMessage("Unexpected type " + type);
         }
          
      }
   
   }

//----------
   @Override
   public void writeFields(XmlTag tag) {
      
      // Written grouped by type, primary first, so mixed children come back in this order instead
      // of the loaded one. The lists start empty, so a filter never loaded writes no codes.
      saveLinkedCodes(primaryLinkedCodes, LINK_TYPE_PRIMARY, tag);
      saveLinkedCodes(secondaryLinkedCodes, LINK_TYPE_SECONDARY, tag);
      saveLinkedCodes(tertiaryLinkedCodes, LINK_TYPE_TERTIARY, tag);
      saveLinkedCodes(quaternaryLinkedCodes, LINK_TYPE_QUATERNARY, tag);
     
   }

//----------
   private void saveLinkedCodes(
    DataList linkedCodes, 
    long type, 
    XmlTag tag) 
   {
    
      // Each code becomes its own LinkedCTV3 child carrying the given type, in list order.
      int size = linkedCodes.size();
      
      for (int i = 0; i < size; ++i) {
         
         String code = (String) linkedCodes.get(i);
         XmlTag linkedTag = new XmlTag("LinkedCTV3", code);
         linkedTag.setLongAttribute("Type", type);
         
         tag.addChild(linkedTag);
         
      }
      
   }
   
//----------
   @Override
   public String getName() {
     
      return FILTER_NAME;
     
   }

//----------

   @Override
   public boolean isEnabled() {
    
      // Nothing in this class can turn the filter off.
      return true;
      
   }

}
