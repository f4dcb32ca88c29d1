/*
 * Records a review of a patient's risk for one category and subcategory pair: a numeric rating, a
 * next review date and a historical flag, which also marks the review closed. writeFields and
 * readFields move these to and from XML. The summary methods build labelled lines, styling each
 * value with ratingText, which depends on the "EnableRatingsWhenRecordingRisks" session setting.
 * The static finders scan the patient's risk review list, matching the category and subcategory
 * exactly. They return either the open review, the one with the latest event date, or the one tied
 * to a given event.
 */
package app.clinical;

public class RiskReview extends AbstractClinicalEntry implements ResultCallback, LongEnumValues
{
    private String riskCategory                = "";
    /**
     * -1 is the default rating and also what readFields uses when RiskRating is absent. Likewise
     * an empty date is the default and fallback for the next review.
     */
    private long   rating                      = -1;
    private FuzzyDate nextReviewDate           = FuzzyDate.empty();
    private String riskSubcategory             = "";
    private boolean    historical              = false;
  
    @Override
    public void writeFields(XmlTag tag, boolean includeBlankFields)
    {
        tag.setAttribute("RiskCategory", riskCategory);
        tag.setLongAttribute("RiskRating", rating);
        tag.setDateTimeAttribute("NextRiskReviewDate", nextReviewDate);
        tag.setAttribute("RiskSubcategory", riskSubcategory);
        tag.setYesIfTrue("RiskReviewHistorical", historical);
    }

    @Override
    public void readFields(XmlTag tag)
    {
        riskCategory = tag.getAttributeOrDefault("RiskCategory", "");
        rating = tag.getLongAttributeOr("RiskRating", -1);
        nextReviewDate = tag.getDateTimeValueOr("NextRiskReviewDate", FuzzyDate.empty());
        riskSubcategory = tag.getAttributeOrDefault("RiskSubcategory", "");
        historical = tag.getFlagAttribute("RiskReviewHistorical");
    }

    @Override
    public String getTagName()
    {
        return "RiskReview";
    }

    @Override
    public UniqueEntity createEmpty()
    {
        return new RiskReview();
    }

    public static RiskReview fromEvent(PatientRecord patient)
    {
        RiskReview entry = new RiskReview();
        entry.initNew();
        entry.setEvent(patient.getPatientEvent());
        return entry;
    }
    
    public String getCategorySummary()
    {
        StringBuilder s = new StringBuilder();
        
        // Produces three lines: the category name, the subcategory name, then Historical as yes or
        // no. Each value gets the styling from ratingText.
        appendCategory(s, riskCategory, TranslationCalls.translate("Category: "));
        StringUtils.appendNewLine(s);
        appendCategory(s, riskSubcategory, TranslationCalls.translate("Sub-Category: "));
    	StringUtils.appendNewLine(s);
        StringUtils.appendLabel(s, "Historical: ", true);
        StringUtils.appendValue(s, StringUtils.formatYesNo(historical), false, ratingText());

        return s.toString();
    }

    private void appendCategory(StringBuilder s, String name, String prefix)
    {
        // An id with no matching choice, including "", leaves the value blank, but the label is
        // still appended.
        PrunitChoice choice = PrunitChoice.getById(name);
        String value  = "";

        if(choice != null)
        {
            value  = choice.getName();
        }
        
        // The choice name is HTML-escaped before it goes into the summary.
        value  = HtmlText.escapeHtml(value );
        
        StringUtils.appendLabel(s, prefix, true);
        StringUtils.appendValue(s, value, false, ratingText());
    }

    private String ratingText()
    {
        // The setting is read again on every call, so a change takes effect on the next summary.
        boolean ratingsEnabled = Session2.isSettingEnabled("EnableRatingsWhenRecordingRisks");

        if (!ratingsEnabled)
        {
            // When ratings are off, values get the formatBlank(0, 0, 0) styling instead of a
            // rating colour.
            return StringUtils.formatBlank(0, 0, 0);
        }

        String rating = RiskRatings.getRatingColour(this.rating);

        return rating;
    }

    public String getReviewSummary()
    {
        StringBuilder s = new StringBuilder();
        
        boolean ratingsEnabled = Session2.isSettingEnabled("EnableRatingsWhenRecordingRisks");

        // The "Last Rating" line appears only when ratings are enabled. The review date and due
        // date lines are always present.
        if (ratingsEnabled)
        {
          String ratingString = RiskRatings.getRatingLabel(rating);

          StringUtils.appendLabel(s, "Last Rating: ", true);
          StringUtils.appendValue(s, ratingString, false, ratingText());
          StringUtils.appendNewLine(s);
        }

        StringUtils.appendLabel(s, "Last Review Date: ", true);
        // The last review date is this entry's event date.
        StringUtils.appendValue(s, getDtEvent().toString(), false, ratingText());
        StringUtils.appendNewLine(s);

        StringUtils.appendLabel(s, "Review Due: ", true);
        StringUtils.appendValue(s, FuzzyDate.toDisplayString(nextReviewDate), false, ratingText());
        StringUtils.appendNewLine(s);

        return s.toString();
    }

    public String getRiskCategory()
    {
        return riskCategory;
    }

    public void setRiskCategory(String category)
    {
        riskCategory = category;
    }

    public long getRating()
    {
        return rating;
    }

    public void setRating(long rating)
    {
        this.rating = rating;
    }

    public FuzzyDate getNextReviewDate()
    {
        return nextReviewDate;
    }

    public void setNextReviewDate(FuzzyDate nextReview)
    {
        nextReviewDate = nextReview;
    }

    public String getRiskSubcategory()
    {
        return riskSubcategory;
    }

    public void setRiskSubcategory(String value)
    {
        riskSubcategory = value;
    }

    /** A review is closed once it is historical. */
    public boolean isClosed()
    {
        return isHistorical();
    }

    public boolean isHistorical()
    {
        return historical;
    }

    public void setHistorical(boolean historical)
    {
        this.historical = historical;
    }
    
    private static boolean matches(RiskReview rr, String category, String subcategory)
    {
        String rrC  = rr.getRiskCategory();
        String rrSC = rr.getRiskSubcategory();

        // equals is called on the review's own values, so a null category or subcategory argument
        // never matches.
        return rrC.equals(category) && rrSC.equals(subcategory);
    }

    /**
     * Returns the first review in list order that matches and is not historical. If several open
     * reviews match, the earliest in the list wins; null if none match.
     */
    public static RiskReview findCurrent(PatientRecord context, String category, String subcategory)
    {
        DataList list = context.getRiskReviews();

        for(int i = 0; i < list.size(); i++)
        {
            RiskReview rr  = (RiskReview)list.get(i);

            if(RiskReview.matches(rr, category, subcategory) && !rr.isHistorical())
            {
                return rr;
            }
        }

        return null;
    }

    /**
     * Historical reviews are included. A later list entry replaces the current pick only when its
     * event date isAfter the pick's. Returns null when nothing matches.
     */
    public static RiskReview findMostRecent(PatientRecord context, String category, String subcategory)
    {
        RiskReview mostRecent  = null;
        DataList list = context.getRiskReviews();

        for(int i = 0; i < list.size(); i++)
        {
            RiskReview rr  = (RiskReview)list.get(i);

            if(RiskReview.matches(rr, category, subcategory))
            {
                if(mostRecent == null)
                {
                    mostRecent  = rr;
                    }
                else
                {
                    // The first match seeds mostRecent above, so this comparison never sees a null
                    // pick.
                    if(rr.getDtEvent().isAfter(mostRecent.getDtEvent()))
                    {
                        mostRecent  = rr;
                    }
                }
            }
        }

        return mostRecent;
    }

    /**
     * Returns the first review whose event unique id equals ev's and whose category pair matches,
     * whether historical or not; null if none.
     */
    public static RiskReview findForEvent(PatientRecord context, Event ev, String category, String subcategory)
    {
        DataList list = context.getRiskReviews();
        String id = ev.getUniqueId();

        for(int i = 0; i < list.size(); i++)
        {
            RiskReview rr  = (RiskReview)list.get(i);

            if(rr.getEventUniqueId().equals(id) &&
               RiskReview.matches(rr, category, subcategory))
            {
                return rr;
            }
        }

        return null;
    }

    @Override
    public void onResult(ReferenceDataLinker callback)
    {
        // Same linking as RiskEvent: both ids are passed on, even when empty.
        callback.addId(riskCategory);
        callback.addId(riskSubcategory);
    }
}
