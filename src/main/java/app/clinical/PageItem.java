package app.clinical;

public class PageItem extends TemplateComponent
{
   public final static String TYPE_NAME = "Page";

   /** Data items are collected and stored within pages or groups.
    */
   private String pageTitle = null;
   /**
    * Both flags may be set, which hides the page from patients recorded as M or F.
    */
   private boolean excludeMales = false;
   private boolean excludeFemales = false;
   /**
    * Nullable, so an absent RGB attribute stays null.
    */
   private Integer rgbColor = null;

   @Override
   public void readFields(XmlTag tag)
   {
      pageTitle = tag.getAttribute("PageTitle");
      excludeMales = tag.getFlagAttribute("ExcludeMales");
      excludeFemales = tag.getFlagAttribute("ExcludeFemales");
      rgbColor = tag.getIntegerAttribute("RGB");
   }

   @Override
   public void writeFields(XmlTag tag)
   {
      tag.setAttribute("PageTitle", pageTitle);
      tag.setYesIfTrue("ExcludeMales", excludeMales);
      tag.setYesIfTrue("ExcludeFemales", excludeFemales);
      tag.setIntegerAttribute("RGB", rgbColor);
   }

   @Override
   public String getName()
   {
      return TYPE_NAME;
   }

   public String toRecord()
   {
      return pageTitle;
   }

   public boolean isExcludeMales()
   {
      return excludeMales;
   }

   public boolean isExcludeFemales()
   {
      return excludeFemales;
   }

   public Integer getRgbColor()
   {
      return rgbColor;
   }

   /** Appraise whether or not this page is applicable to the given patient.
    *
    *  @param  p the patient for which gender should be appraised.
    *  @return true if the page is applicable.
    */
   public boolean appliesTo(Patient p)
   {
      String gender = p.getGender();
      // Needs a non-null gender. Values other than "M" and "F" always apply.
      if (gender.equals("M") && excludeMales)
         return false;
      if (gender.equals("F") && excludeFemales)
         return false;
      return true;
   }

   @Override
   public boolean isEnabled()
   {
      return true;
   }

   @Override
   public int getTypeCode()
   {
      return 0;
   }

   @Override
   public String getCode()
   {
      // Wraps the title, for example "Vitals" gives "<HTML>Vitals</HTML>".
      return "<HTML>" + pageTitle + "</HTML>";
   }

   @Override
   public String getDisplayLabel() { return null; }
}
