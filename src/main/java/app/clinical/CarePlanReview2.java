/*
 * Wraps a CarePlanReview as a clinical entry attached to the event the review was performed in, so
 * it can be listed with a summary and details. fromEvents and fromEvent build these wrappers by
 * looking up the review's event id on the patient. Reviews whose id is blank or matches no event
 * are left out. The summary line shows the reviewed care plan's name, HTML-escaped, and the detail
 * lines hold the review's note text; both read the review held in the review field, which
 * fromEvent sets before returning a wrapper.
 */
package app.clinical;

public class CarePlanReview2 extends AbstractClinicalEntry
   implements
      SummaryProvider
{
   // //////////////////////////////
   // INSTANCE VARIABLES
   // //////////////////////////////

   private CarePlanReview review = null;

   // //////////////////////////////
   // PROPERTY HANDLING
   // //////////////////////////////

   public static final String TAG_NAME = "CarePlanReviewPerfrom";

   // //////////////////////////////
   // SUMMARY PROVIDER
   // //////////////////////////////

   @Override
   public boolean getShouldBeDisplayed()
   {
      return true;
   }

   @Override
   public DataList getSummaryLines(Patient patient)
   {
      DataList results = new DataList();

      CarePlan dashboardItem = review.getCarePlan();
      // Shown when the review has no care plan; a found name is escaped because it is placed
      // inside the HTML markup below.
      String careplanName = "Unknown Care Plan";
      if (dashboardItem != null)
      {
         careplanName = HtmlText.escapeHtml(dashboardItem.getName());
      }
      results.add("<HTML>Care Plan Review: <b>" + careplanName + "</b></HTML>");
      return results;
   }

   @Override
   public String getShortSummaryWeightings()
   {
      return "%1";
   }

   @Override
   public DataList getDetailLines(Patient patient)
   {
      DataList results = new DataList();
      String note = review.getNoteText();
      // An empty note gives an empty result; otherwise the result holds one nested list whose only
      // line is the note.
      if (!StringUtils.isEmpty(note))
      {
         DataList lines = new DataList();
         results.add(lines);
         lines.add(note);
      }
      return results;
   }

   @Override
   public DataList getExtraSummaryWeightings()
   {
      DataList results = new DataList();
      results.add("%1");
      return results;
   }

   @Override
   public short getIcon()
   {
      return 11;
   }

   @Override
   public String getTypeDescription()
   {
      return "Care Plan Review";
   }

   // //////////////////////////////
   // OVERRIDES
   // //////////////////////////////

   @Override
   public void writeTo(XmlTag tag, boolean isTemplate)
   {
   }

   @Override
   public void readFrom(XmlTag tag)
   {
   }

   @Override
   public String getTagName()
   {
      return TAG_NAME;
   }

   @Override
   public UniqueEntity newInstance()
   {
      return new CarePlanReview2();
   }

   // //////////////////////////////
   // VARIABLES
   // //////////////////////////////

   public CarePlanReview getReview()
   {
      return review;
   }

   public void setReview(CarePlanReview review)
   {
      this.review = review;
   }

   // //////////////////////////////
   // BUSINESS LOGIC
   // //////////////////////////////

   /**
    * Maps the care plan reviews to entries for the events they were performed in.
    * 
    * @param reviews The reviews to be mapped
    * @param patient the patient
    */
   public static DataList fromEvents(DataList reviews, Patient patient)
   {
      DataList items = new DataList();
      // Input order is kept, and reviews that fromEvent rejects are dropped, so the result can be
      // shorter than reviews; every element must be a CarePlanReview.
      for (int i = 0; i < reviews.size(); i++)
      {
         CarePlanReview2 item = fromEvent((CarePlanReview) reviews.get(i), patient);
         if (item != null)
         {
            items.add(item);
         }
      }
      return items;
   }

   public static CarePlanReview2 fromEvent(CarePlanReview review, Patient patient)
   {
      String eventPerfId = review.getEventPerfId();
      // A review with no recorded event id cannot be placed under an event, so it gets no entry.
      if (StringUtils.isBlank(eventPerfId))
      {
         return null;
      }

      // The id must resolve on this patient; an unknown id also yields null.
      Event event = patient.getEventById(eventPerfId);
      if (event == null)
      {
         return null;
      }
      else
      {
         CarePlanReview2 view = new CarePlanReview2();
         view.setReview(review);
         view.setEvent(event);
         return view;
      }
   }
}
