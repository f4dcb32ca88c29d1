package app.clinical;

/**
 * A clinical coding report.
 * <p>
 * Holds a report name, notes, the coded results and file attachments.
 *
 * @see ClinicalRecordParser
 */
public final class PathologyReport2
{
   private String name = "";
   private String notes = "";
   private DataList results = new DataList();
   private DataList attachments = new DataList();

   public PathologyReport2(String name, String notes)
   {
      this.name = name;
      this.notes = notes;
   }

   /**
    * Results and attachments are kept in the order they are added.
    */
   public void addResult(ClinicalResult result)
   {
      results.add(result);
   }

   public void addAttachment(Attachment3 attachment)
   {
      attachments.add(attachment);
   }

   /**
    * Tries to locate the first problem with a given list of reports.
    * <p>
    * @param reports The reports to check.
    *
    * @return A warning message describing the problem, or null if none can be found.
    */
   public static String firstError(DataList reports)
   {
      // Stops at the first failing report. The other firstError methods return an empty string
      // when all pass, but this one returns null, and buildResponse returns that null unchanged.
      for (int i = 0; i < reports.size(); i++)
      {
         PathologyReport2 report = (PathologyReport2)reports.get(i);
         String warning = report.validate();
         if (!StringUtils.isBlank(warning)) return warning;
      }

      return null;
   }

   private String validate()
   {
      // Checks run as name, then results, then attachments. Notes are never checked.
      if (StringUtils.isBlank(name)) return TranslationCalls.translate("Empty report name");

      String warning = ClinicalResult.firstError(results);
      if (!StringUtils.isBlank(warning)) return warning;

      // Any non-blank return from Attachment3.findFirstData is treated as the warning.
      warning = Attachment3.findFirstData(attachments);
      if (!StringUtils.isBlank(warning)) return warning;

      return "";
   }

   public String getName()
   {
      return name;
   }

   public void setName(String name)
   {
      this.name = name;
   }

   public String getNotes()
   {
      return notes;
   }

   public void setNotes(String notes)
   {
      this.notes = notes;
   }

   public DataList getResults()
   {
      return results;
   }

   public void setResults(DataList results)
   {
      this.results = results;
   }

   public DataList getAttachments()
   {
      return attachments;
   }

   public void setAttachments(DataList attachments)
   {
      this.attachments = attachments;
   }
}
