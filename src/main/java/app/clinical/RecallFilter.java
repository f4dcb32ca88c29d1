/*
 * Recall search filter read from stored preferences: a date range, road, community, neighbourhood
 * and a list of recall type uids. create loads the values at once. writeTo copies them onto an XML
 * tag as attributes, and the describe methods build display text from them. equals and hashCode
 * cover all six fields.
 */
package app.clinical;

import java.util.Collection;
import java.util.Objects;

public final class RecallFilter
{
   private FuzzyDate recallStart = null;
   private FuzzyDate recallEnd  = null;
   private String road  = null;
   private String community  = null;
   private String neighbourhood  = null;
   private DataList recallTypeUids = null;
   
   /**
    * Private, so instances come only from create, which always loads them.
    */
   private RecallFilter() { }

   
   public static RecallFilter create()
   {
      RecallFilter sRF = new RecallFilter();
      sRF.load();
      return sRF;
   }
   
   public void load()
   {
      // Unset start and end dates fall back to FuzzyDate's min and max values.
      this.recallStart = Preference.getDateValue(52L, FuzzyDate.minValue());
      this.recallEnd = Preference.getDateValue(53L, FuzzyDate.maxValue());
      this.road = Preference.getStringValue(54L);
      this.community = Preference.getStringValue(56L);
      this.neighbourhood = Preference.getStringValue(55L);
      // The recall types selected on the recall types screen, which saves them in preference 51.
      this.recallTypeUids = Session2.getDescriptor(51L).getList();
   }
   
   public void writeTo(XmlTag xml)
   {
      // The dates and address values are written only when present, so null fields add no
      // attribute.
      xml.setDateTimeIfPresent("DateRecallStart", recallStart);
      xml.setDateTimeIfPresent("DateRecallEnd", recallEnd);
      xml.setAttributeIfNotNull("Road", road);
      xml.setAttributeIfNotNull("Neighbourhood", neighbourhood);
      xml.setAttributeIfNotNull("Community", community);
      StringBuilder sB = TempBuffers.borrowBuilder();
      // The uids are joined with ";" and no trailing separator, e.g. [a, b, c] gives "a;b;c". Each
      // uid goes through StringUtils.requireNonBlank before it is appended.
      for (int i = 0; i < this.recallTypeUids.size(); i++)
      {
   	     String r = (String)recallTypeUids.get(i);
   	     StringUtils.requireNonBlank(r);
   	     sB.append(r);
   	     if (i < (recallTypeUids.size()-1) )
   	    	 sB.append(";");
      }
      xml.setAttributeIfNotNull("RecallTypeUids", TempBuffers.finishBuilder(sB));
   }

   /**
    * Describes the recall date range filter.
    */
   public String describeDateRange()
   {
      StringBuilder sB = TempBuffers.borrowBuilder();
      // Each end is described only when it is not a special date. E.g. an end alone gives just the
      // "To" text, and both give the "From" and "To" texts joined by a space.
      if (!recallStart.isSpecialDate())
         sB.append(TranslationCalls.translateWithArg("From {0}", recallStart));
      if (!recallEnd.isSpecialDate())
         StringUtils.appendSeparated(sB, TranslationCalls.translateWithArg("To {0}", recallEnd), " ");
      return TempBuffers.finishBuilder(sB);
   }

   /**
    * Describes the address filters, one per line.
    */
   public String describeAddress()
   {
      StringBuilder sB = TempBuffers.borrowBuilder();
      // Each non-blank address part goes on its own line, with CRLF between lines.
      if (!StringUtils.isBlank(road))
         StringUtils.appendSeparated(sB, TranslationCalls.translateWithArg("Road: {0}", road), "\r\n");
      if (!StringUtils.isBlank(community))
         StringUtils.appendSeparated(sB, TranslationCalls.translateWithArg("Community: {0}", community), "\r\n");
      if (!StringUtils.isBlank(neighbourhood))
         StringUtils.appendSeparated(sB, TranslationCalls.translateWithArg("Neighbourhood: {0}", neighbourhood), "\r\n");
      return TempBuffers.finishBuilder(sB);
   }

   /**
    * Sorted, comma separated names of the filtered recall types.
    */
   public String describeRecallTypes()
   {
      DataList y = new DataList();
      for (int i = 0; i < this.recallTypeUids.size(); i++)
      {
         String typeUid2 = (String)recallTypeUids.get(i);
         // Each uid is looked up and its type name collected, and the names are sorted before
         // being joined with ", ". E.g. Flu and Asthma give "Asthma, Flu".
         CallRecallType sRT = CallRecallType.getByUniqueId(typeUid2);
         y.add(sRT.getTypeName());
      }
      y.sort();
      return DataList.join((Collection)y, ", ");
   }




   @Override
   public boolean equals(Object o)
   {
      // All six fields are compared with null-tolerant Objects.equals, and recallTypeUids uses
      // DataList's own equals.
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      RecallFilter that = (RecallFilter)o;
      return Objects.equals(recallStart, that.recallStart) &&
            Objects.equals(recallEnd, that.recallEnd) &&
            Objects.equals(road, that.road) &&
            Objects.equals(community, that.community) &&
            Objects.equals(neighbourhood, that.neighbourhood) &&
            Objects.equals(recallTypeUids, that.recallTypeUids);
   }

   @Override
   public int hashCode()
   {
      // Hashes the same six fields that equals compares, which keeps the two consistent.
      return Objects.hash(recallStart, recallEnd, road, community, neighbourhood, recallTypeUids);
   }
}
