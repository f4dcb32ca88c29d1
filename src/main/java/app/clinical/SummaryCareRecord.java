/*
 * Request for a summary care record that sends an empty message body. The reply is turned into
 * sections: each top-level child becomes a SummaryCareRecordSection holding one ListItem for each
 * of its Item children. A section without items gets a single placeholder note.
 */
package app.clinical;

public class SummaryCareRecord extends AbstractMessageRequest {

   /**
    * Never cleared, so repeated replies append more sections.
    */
   private DataList sections = new DataList();

   public String getTagName() {
      return "SummaryCareRecord";
   }

   public boolean requiresAuthentication() {
      return false;
   }

   // parse the return from our message
   public void handleReply(XmlTag rootElement) {
      DataList top = rootElement.getChildren2();

      if (!DataList.isNullOrEmpty(top)) {
         for (int i = 0; i < top.size(); ++i) {
            DataList records = new DataList();
            XmlTag section = (XmlTag) top.get(i);
            String code = section.getTagName();
            // The display name comes from the section's SummaryCareRecord attribute, falling back
            // to the element's tag name. For example, a tag with no such attribute is named after
            // the tag itself.
            String name = section.getAttributeOr("SummaryCareRecord", code);

            DataList recordElement = section.getChildrenByName("Item");
            for (int j = 0; j < recordElement.size(); ++j) {
               ListItem li = ListItem.newItemFrom((XmlTag) recordElement.get(j));
               FuzzyDate d = li.getDate();
               // Every item date that is present gets date type 1. Items without a date are left
               // as they are.
               if (d != null) d.setType((byte) 1);
               records.add(li);
            }
            // An empty section still appears, with one note item dated today, so the user sees
            // that nothing was recorded rather than a missing section.
            if (DataList.isNullOrEmpty(records)) {
               ListItem li = new ListItem();
               li.setNote("No information recorded for this section");
               li.setDate(FuzzyDate.currentDate());
               records.add(li);
            }
            SummaryCareSection rs = new SummaryCareRecordSection(name, records);
            sections.add(rs);
         }
      }
   }

   protected void fillMessage(XmlTag messageRoot) {
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public DataList getSections() {
      return sections;
   }
}
