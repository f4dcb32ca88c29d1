/*
 * Holds one medication entry of a patient record: the drug key, dose and pack text, start, stop
 * and scheduled end dates, a type code and dose schedules, stored as XML tag attributes by writeTo
 * and read back by readFrom. The type code drives much of the behaviour: 5 is schedule-dependent,
 * 7 hospital-only, 4, 10 and 11 special, 17 and 27 relabel script notes, and DrugCodes.UNIT_CODE_8
 * marks a problem substance. appendSummary builds the HTML summary by calling the append helpers
 * in a fixed order, and the session's summary mode changes what some of them add. getDescription
 * builds a plain-text description instead. Other methods check re-prescribing, compute durations
 * and end dates, and post the menu actions that apply once the record is loaded.
 */
package app.clinical;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class MedicationRecord extends AbstractMedicationItem
  implements SummaryProvider, ItemRecord, EventLike, PrescribedMedication
{
  public static final int MAX_RECORDS = 10000;

  public static final int DEFAULT_PRECISION = 3;

  public static final String NO_LONGER_ON_MED_TEXT   = "No longer on this medication";

  public static final String ADD_FAVOURITE_TEXT    = "Add to my favourites";
  public static final String REMOVE_FAVOURITE_TEXT = "Remove from my favourites";
  public static final String REMINDERS_TEXT        = "Reminders";
  public static final String REQUEST_AGAIN_TEXT    = "Request Again";

  /**
   * Shared by every instance and set through setPropertyHandler; hasMatchingValue calls it without
   * a null check, so it must be set before any matching runs.
   */
  private static PropertyHandler propertyHandler = null;


  /**
   * Attribute names shared by writeTo and readFrom, which must stay in step: KEY_DT_START carries
   * stopDate, KEY_DT_END scheduledEnd and KEY_START_DATE startDate.
   */
  private static String KEY_UNIQUE_ID  = "DrugTempId";
  private static String KEY_PX_ID      = "DrDescId";
  private static String KEY_DOSE       = "Dose";
  private static String KEY_QUANTITY   = "Quan";
  private static String KEY_DT_START   = "DEnd";
  private static String KEY_DT_END     = "DOEnd";
  private static String KEY_SCRIPT_NOTES = "ScrNotes";
  private static String KEY_ENDED_DESC = "EndedDesc";
  private static String KEY_START_DATE = "DStart";
  private static String KEY_TYPE       = "Type";
  private static String KEY_SUPPLY_UNITS = "SupUnits";
  private static String KEY_DOSE_UNITS = "DoseUnits";
  private static String KEY_STRENGTH   = "Strength";
  private static String KEY_INSTALL_QUAN = "InstallQuan";

  /**
   * A non-blank drugUniqueId makes the item editable online, editable, indexed, matchable to a
   * repeat template and a source of repeat-drug notes.
   */
  private String drugUniqueId        = "";
  /**
   * Key text that getStatusText resolves to a description and getRawDetails returns.
   */
  private String pxMedicationKey             = "";
  private String name              = "";
  private String quantity         = "";                        //might be numeric, but might not be
  private String scriptNotes         = "";
  /**
   * A non-null stopDate takes precedence over scheduledEnd in getEffectiveEndDate and is what
   * isStoppedAt tests.
   */
  private FuzzyDate stopDate            = null;
  private FuzzyDate scheduledEnd            = null;
  private String endedDesc        = "";
  private FuzzyDate startDate      = null;
  private long       type           = 0;
  private String      installQuantity = "";
  private String supplyUnits = "";

  private String doseUnits = "";
  private String strength = "";

  /**
   * Returned by getQuantity and passed to the drug's warning collection in getDetails.
   */
  private float weighting = 0.0F;

  /**
   * MedSchedule slots, written as child tags and replaced as a whole by readFrom and setSchedules.
   */
  private DataList doseSchedules = new DataList();
  /**
   * -1 until read or set, and saved as the Repeat attribute.
   */
  private int repeatCount = -1;

  /**
   * Reported by isPrescribable and passed to the drug's warning collection.
   */
  private boolean displayable = true;

  /**
   * Returned by getDrug; null makes getDetails give an empty list and getReprescribeProblem refuse
   * as textual medication.
   */
  private MultilexDrug drugPx = null;

  public MedicationRecord()

  {
  }

  public MedicationRecord( MultilexDrug drugPx )

  {
    this.drugPx = drugPx;
  }

  public DataList getDetails( Patient patient )

  {
    MultilexDrug drug = getDrug();
    if( drug == null )
      return new DataList();
    // The drug's warnings for this patient, using this record's start and stop dates, weighting
    // and supply units.
    return drug.collectWarnings( patient, displayable, startDate, stopDate, weighting, supplyUnits);
  }

  public static String formatNumber( float value, int precision )

  {
    // At most precision decimals, no grouping and no trailing separator: with precision 3, 2.5f
    // gives "2.5" and 7f gives "7".
    return createDecimalFormat( precision ).format( value );
  }

  public static DecimalFormat createDecimalFormat( int precision )

  {
    // getInstance follows the default locale, so the decimal separator printed does too.
    DecimalFormat format = (DecimalFormat) NumberFormat.getInstance();
    format.setGroupingUsed( false );
    format.applyPattern( buildDecimalPattern( precision ) );
    // Needed after applyPattern, because the pattern holds one fewer '#' than precision; for
    // precision 3, "######0.##" allows 2 decimals and this call raises the limit to 3.
    format.setMaximumFractionDigits( precision );
    format.setDecimalSeparatorAlwaysShown( false );

    return format;
  }

  /**
   * One required integer digit, then a '.' and precision-1 optional digits when precision is
   * positive: 0 gives "######0", 1 gives "######0." and 3 gives "######0.##".
   */
  private static String buildDecimalPattern( int precision )

  {
    StringBuffer buffer = new StringBuffer();

    buffer.append( "######0" );
    if ( precision > 0 )
    {
      buffer.append( '.' );
      for ( int i = 1; i < precision; i++ )
        buffer.append( '#' );
    }

    return buffer.toString();
  }

  /**
   * Returns a new list of entries whose hasEnded() is false, in input order. myMeds must hold only
   * MedicationRecord.
   */
  public static DataList removeStopped( DataList myMeds )
  {
    DataList rem = new DataList();
    int n = myMeds.size();
    for( int i = 0 ; i < n ; i++ )
    {
      MedicationRecord med = (MedicationRecord) myMeds.get( i );
      if( !med.hasEnded() )
        rem.add( med );
    }
    return rem;
  }

  @Override
  public DataList getSummaryValues( Patient patient )
  {
    // Always a one-element list: the full summary with heading, wrapped in <HTML> tags.
    DataList list = new DataList();
    StringBuilder sb = new StringBuilder();
    sb.append( "<HTML>" );
    appendSummary( sb, true );
    sb.append( "</HTML>" );

    list.add( sb.toString() );
    return list;
  }

  @Override
  public String getShortSummaryWeightings()
  {
    return "%1";
  }

  /**
   * The order of these calls is the order the parts appear in the summary. The secondary-warning,
   * secondary-care and query-warning helpers only write log messages and add no text.
   */
  public void appendSummary( StringBuilder sb, boolean includeHeader )
  {
    if ( includeHeader )
      appendHeading( sb );
    appendSecondaryWarning( sb );
    appendStopped( sb );

    // Dosage details are left out in summary mode.
    if( !Session2.getDeviceStore().isSummaryMode() )
      appendDosageDetails( sb );

    appendScriptNotes( sb );
    appendSecondaryCareCheck( sb );
    appendAdminNotes( sb );
    appendHeaderText( sb );
    appendNotes( sb );
    appendDateRange( sb );
    appendQueryWarnings( sb );
  }

  public boolean parseRawDetails()
  {
    // True only when getMedicationQueries gives a non-empty list; the version here always returns
    // a new empty one.
    DataList recordQueryList = getMedicationQueries();
    return !CollectionUtils.isEmpty( recordQueryList );
  }

  public DataList getMedicationQueries()
  {
    if( isSecondaryCare() )
      DiagnosticLog.logErrorMessage( "Cannot get medication queries" );

    return new DataList();
  }



  /**
   * Adds nothing to sb and only writes diagnostic log lines, for secondary care, non-empty queries
   * or non-empty historical queries.
   */
  private void appendQueryWarnings( StringBuilder sb )
  {
    if( isSecondaryCare() )
      DiagnosticLog.logErrorMessage( "Secondary care meds not supported" );

    if( parseRawDetails() )
      DiagnosticLog.logErrorMessage( "Cannot get medication queries" );

    if( !CollectionUtils.isEmpty( getHistoricalQueries() ) )
      DiagnosticLog.logErrorMessage( "Unable to get historical medication queries" );
  }

  public DataList getHistoricalQueries()
  {
    if( isSecondaryCare() )
      DiagnosticLog.logErrorMessage( "Unable to get historical medication queries" );

    return new DataList();
  }

  /**
   * For a unit-owned item, appends one escaped line per unactioned stop request for this drug,
   * with the task's Notes attribute. It reads "from" the sender when the task was received, and
   * "sent to" the recipient otherwise.
   */
  public void appendDateRange( StringBuilder sb )
  {
    if( isOwnedByUnit() )
    {
      DataList requests = getUnactionedStopRequests();
      int n = requests.size();
      for( int i = 0; i < n; i++ )
      {
        Task request = (Task)requests.get( i );
        String notes = request.getExtraDetails().getAttribute( "Notes" );

        StringUtils.appendLineBreak( sb );
        if( request.isReceived() )
        {
          String senderName = request.getSenderName();
          // A missing name shows the translated word "Unknown".
          if( senderName == null )
            senderName = TranslationCalls.translateWithContext( "Unknown", "Unknown persons name" );
          // The whole translated sentence, names and notes included, is HTML-escaped, so its text
          // cannot be read as markup in the summary.
          StringUtils.appendText( sb,
                                  HtmlText.escapeHtml( TranslationCalls.translateWithArgs( "Unactioned stop request from {0}: {1}", senderName, notes ) ), true );
        }
        else
        {
          String recipientName = request.getRecipientName();
          if( recipientName == null )
            recipientName = TranslationCalls.translateWithContext( "Unknown", "Unknown persons name" );
          StringUtils.appendText( sb,
                                  HtmlText.escapeHtml( TranslationCalls.translateWithArgs( "Unactioned stop request sent to {0}: {1}", recipientName, notes ) ), true );
        }
      }
    }
  }

  private DataList getUnactionedStopRequests()
  {
    String uniqueId = getUniqueId();
    // Starts from the patient's tasks of kind 2L and keeps only those whose DrugId attribute
    // equals this item's unique id.
    DataList requests = Task.getForPatient( getPatient(), 2L );
    // Walks backwards, so removing an entry does not shift the indexes still to be visited.
    for( int i = requests.size() - 1; i >= 0; i-- )
    {
      Task request = (Task)requests.get( i );
      XmlTag extraDetails = request.getExtraDetails();
      String drugId = extraDetails.getAttribute( "DrugId" );
      if( StringUtils.isBlank( drugId ) )
        requests.remove( i );
      else if( !drugId.equals( uniqueId ) )
        requests.remove( i );
    }
    return requests;
  }

  /**
   * Takes this item's issues, plus those of the matching repeat drug when drugUniqueId is set.
   * Every entry must be a ClinicalEvent.
   */
  public void appendNotes( StringBuilder sb )
  {
    DataList notes = new DataList();
    notes.addAll(getIssues());
    // Repeat-drug issues are added only when there is a drug id and findRepeatDrug finds a
    // template; a null result adds nothing.
    if( isEditableOnline() )
    {
      RepeatTemplate rd = getPatient().findRepeatDrug( drugUniqueId );
      if( rd != null )
        notes.addAll(rd.getIssues());
    }
    if( !CollectionUtils.isEmpty( notes ) )
    {
      int n = notes.size();
      for( int i = 0; i < n; i++ )
      {
        ClinicalEvent associatedNote = (ClinicalEvent) notes.get( i );
        String docMaker = associatedNote.getDisplayCode();
        StringUtils.appendLineBreak( sb );
        // Each note shows its display code, escaped and in orange, on its own line.
        StringUtils.appendText( sb, HtmlText.escapeHtml( docMaker ), false, true, ORANGE );
      }
    }
  }

  public void appendAdminNotes( StringBuilder sb )
  {
    if( isSecondaryCare() )
      DiagnosticLog.logErrorMessage( "Secondary care meds not supported!" );

    // Blank notes add nothing; otherwise the region prefix and the note text are escaped together
    // and shown in grey on a new line.
    String adminNotesSuffix = getNoteText();
    if( !StringUtils.isBlank( adminNotesSuffix ) )
    {
      String prefix = getAdminNotesPrefix();
      String fullText = prefix + adminNotesSuffix;
      StringUtils.appendLineBreak( sb );
      StringUtils.appendText( sb, HtmlText.escapeHtml( fullText ), false, true, GREY );
    }
  }

  private String getAdminNotesPrefix()
  {
    // Zone L shows the notes without a prefix.
    if( RegionChecks.isZoneL() )
      return "";
    else
      return "Administrative Notes: ";
  }

  public void appendSecondaryCareCheck( StringBuilder sb )
  {
    if( isSecondaryCare() )
      DiagnosticLog.logErrorMessage( "Secondary care meds not supported!" );
  }

  public void appendScriptNotes( StringBuilder builder )
  {
    if ( !StringUtils.isBlank( scriptNotes ) )
    {
      StringUtils.appendLineBreak( builder );
      String prefix = TranslationCalls.translate( "Script Notes: " );
      // Types 17 and 27 label the notes "When to Give: " instead of "Script Notes: "; only the
      // notes are escaped, not the translated prefix.
      if( isWhenToGive() || isWhenToGiveAlt() )
        prefix = TranslationCalls.translate( "When to Give: " );

      String suffix = HtmlText.escapeHtml( scriptNotes );
      StringUtils.appendText( builder, prefix + suffix, false, true, GREY );
    }
  }

  public boolean isWhenToGive()
  {
    return type == 17L;
  }

  public boolean isWhenToGiveAlt()
  {
    return type == 27L;
  }

  public void appendStopped( StringBuilder sb )
  {
    // Adds nothing unless isValidForSave holds; then summary mode adds end details, and other
    // modes add a translated "Stopped" description.
    if ( isValidForSave() )
    {
      if ( Session2.getDeviceStore().isSummaryMode() )
        appendEndDetails( sb );
      else
      {
        String description = TranslationCalls.translate( "Stopped" );
        appendDescription( sb, description );
      }
    }
  }

  public void appendSecondaryWarning( StringBuilder sb )
  {
    if( isSecondaryCare() )
      DiagnosticLog.logErrorMessage( "Secondary care meds not supported!" );
  }

  public void appendHeading( StringBuilder builder )
  {
    final boolean doHighlight = isHighlighted();
    // Highlighted for a problem substance and coloured by getHeadingSuffix. Outside zone K, an
    // item with no details string gets an extra marker in the same style.
    StringUtils.appendText( builder, getDisplayName(), doHighlight, getHeadingSuffix() );

    if( hasNoDetailsString() && RegionChecks.isNotZoneK() )
      StringUtils.appendText( builder, " (Non-Multilex Item)", doHighlight, getHeadingSuffix() );
  }

  private String getHeadingSuffix()
  {
    String color = BLACK;

    // Entered in error is tested first, so it gives blue even for items not owned by the unit;
    // then mid grey for those, and black otherwise.
    if ( isEnteredInError() )
      color = BLUE;
    else if ( !isOwnedByUnit() )
      color = MID_GREY;

    return color;
  }

  public boolean isHighlighted()
  {
    return getEventDateValue();
  }

  public String getDescription()

  {
    StringBuffer sb = new StringBuffer();

    // The prefix is "(R) " for an item with a drug id, else "(PS) " for a problem substance; the
    // two never both appear.
    if ( isEditableOnline() )
      sb.append( "(R) " );
    else if ( getEventDateValue() )
      sb.append( "(PS) " );

    if ( isSecondaryCare() )
      DiagnosticLog.logErrorMessage( "Secondary care meds are not yet supported!" );

    sb.append( getStatusText() );
    sb.append( " - " );

    String detail = null;

    // The detail text is picked in priority order: schedule-dependent, then infusion, then
    // secondary care, then problem substance, then everything else.
    if ( isScheduleDependent() )
    {
      detail = name + " dependent on schedule. Total: " + installQuantity
               + " " + supplyUnits;
    }
    else if( isInfusionType() )
      detail = name;
    else if( isSecondaryCare() )
      DiagnosticLog.logErrorMessage( "Secondary care meds not yet supported!" );
    else if( getEventDateValue() )
    {
      // A problem substance shows quantity first, then " - " and name when name is not blank.
      detail = quantity;
      String doseText = name;

      if ( !StringUtils.isBlank( doseText ) )
        detail += " - " + doseText;
    }
    else
    {
      // Other items show "quantity - name", or name alone when the quantity text is blank.
      String packStuff = "" + quantity;
      if ( !StringUtils.isBlank( packStuff ) )
        detail = packStuff + " - " + name;
      else
        detail = name;
    }

    sb.append( detail );

    FuzzyDate now = getDtEvent();
    // Applies only when the start is after the event date: a valid start adds a planned note, any
    // other start a future-dated note with the date.
    if ( startDate.isAfterDate( now ) )
      if ( startDate.isValid() )
        sb.append( " (Planned, not yet given)" );
      else
        sb.append( " (Future dated medication " + startDate + ")" );

    // A modified schedule adds a second line with the stop date and the ended reason.
    if ( isScheduleModified() )
    {
      sb.append( "\n" );
      sb.append( "Stopped " );
      sb.append( stopDate );
      sb.append( " " );
      sb.append( endedDesc );
    }

    return sb.toString();
  }

  public boolean hasNoUniqueId()
  {
    return !isEditableOnline();
  }

  @Override
  public boolean isEditableOnline()
  {
    // isEditable, isIndexed and hasNoUniqueId all rest on this test.
    return !StringUtils.isBlank( drugUniqueId );
  }

  public String getOwnerId()

  {
    return drugUniqueId;
  }

  @Override
  public DataList getSummaryWeightings( Patient patient )
  {
    DataList dl;
    // Summary mode gives the HTML body; other modes give one list that holds the three lines from
    // buildSummaryLines.
    if( Session2.getDeviceStore().isSummaryMode() )
      dl = getBodyHtml( patient );
    else
    {
      DataList summaryWeightings = buildSummaryLines();
      dl = new DataList();
      dl.add( summaryWeightings );
    }
    return dl;
  }

  private DataList getBodyHtml( Patient patient )
  {
    StringBuilder sb = new StringBuilder();
    // The summary without its heading, trimmed and wrapped in <HTML> tags inside two nested
    // one-element lists. An empty builder gives an empty list.
    appendSummary( sb, false );
    if( sb.length() > 0 )
    {
      StringUtils.trimBuilder( sb );
      sb.insert( 0, "<HTML>" );
      sb.append( "</HTML>" );
      return DataList.singleton( DataList.singleton( sb.toString() ) );
    }
    else
      return new DataList();
  }

  /**
   * Always three entries, for start, end and duration, each left empty when its condition fails.
   * This matches the three "%1" fields that getExtraSummaryWeightings gives outside summary mode.
   */
  private DataList buildSummaryLines()
  {
    String startDateText = "";
    String scheduledEndText = "";
    String durationText = "";

    if( startDate != null )
    {
      if( !startDate.isMinDate() && !startDate.isValid())
        startDateText = "Start date: " + startDate;
    }
    if( !scheduledEnd.isValid() )
    {
      String prefix = "Scheduled end: ";
      // A problem substance labels the date "Ended: " instead of "Scheduled end: ".
      if( getEventDateValue() )
        prefix = "Ended: ";
      scheduledEndText = prefix + scheduledEnd;
    }
    // Duration is shown only for items that are not problem substances, and only when
    // getDurationDays gives a number.
    if( !getEventDateValue() )
    {
      Long days = getDurationDays();
      if( days != null )
        durationText = "Days duration: " + days;
    }
    DataList summaryWeightings = new DataList();
    summaryWeightings.add( startDateText );
    summaryWeightings.add( scheduledEndText );
    summaryWeightings.add( durationText );
    return summaryWeightings;
  }

  @Override
  public DataList getExtraSummaryWeightings()
  {
    DataList dl = new DataList();
    // Summary mode gives two "%1" entries; other modes give one "%1;%1;%1" entry.
    if( Session2.getDeviceStore().isSummaryMode() )
      dl = buildExtraSummaryWeightings();
    else
      dl.add( "%1;%1;%1" );

    return dl;
  }

  private DataList buildExtraSummaryWeightings()
  {
    DataList summaryWeightings = new DataList();
    summaryWeightings.add( "%1" );
    summaryWeightings.add( "%1" );

    return summaryWeightings;
  }

  public Long getDurationDays()
  {
    if( isSecondaryCare() )
    {
      DiagnosticLog.logErrorMessage( "Secondary care meds not supported!" );
      return null;
    }

    // Null for secondary care, for a missing start or stop date, for a start that is the minimum
    // date or valid, or when both scheduledEnd and stopDate are valid. Otherwise the days run to
    // stopDate when scheduledEnd is valid or the minimum date, and to scheduledEnd in every other
    // case.
    if( stopDate == null || startDate == null )
      return null;
    else if ( startDate.isMinDate() || startDate.isValid() )
      return null;
    else if ( scheduledEnd.isValid() && stopDate.isValid() )
      return null;
    else if ( scheduledEnd.isValid() || scheduledEnd.isMinDate() )
      return FuzzyDate.daysBetween( startDate, stopDate, 1000 * 60 * 60 * 24 );
    else
      return FuzzyDate.daysBetween( startDate, scheduledEnd, 1000 * 60 * 60 * 24 );
  }

  public String getStatusText( )
  {
    // The patient's own medication map is tried first; the other sources are tried only while desc
    // is still null.
    String desc = getPatient().getMedicationByKey( pxMedicationKey );
    if( desc == null && pxMedicationKey.startsWith( "-1;-1;-1;" ) )
    {
      //try and derive from the pxMedicationKey Field
      int posString = "-1;-1;-1;".length();
      // Uses the text after the prefix, so "-1;-1;-1;Eye drops" gives "Eye drops".
      desc = pxMedicationKey.substring( posString ) ;
    } else if( desc == null && DrugCodes.isSnomedId( pxMedicationKey ) )
      desc = (String) DrugCodes.parseSnomedId( pxMedicationKey ).getValue();
    else if( desc == null )
    {
      // A dictionary hit returns its full name at once, so nothing is logged for it.
      MultilexDrug drugDetails = MultilexDrug.lookup(getParsedFirstField() , getParsedSecondField() , getParsedThirdField() );
      if( drugDetails != null )
        return drugDetails.getFullName();
    }

    if( desc == null )
    {
      DiagnosticLog.logWithHeader("Null PxMedication for drug: '" + getParsedFirstField() + ";" + getParsedSecondField() + ";" + getParsedThirdField() + "'");
      DiagnosticLog.logWithHeader("The drug database is probably out of date on this mobile working device. Has Multilex been upgraded recently?");
      // Every source has failed, so the miss is logged and a fallback text is used.
      desc = getMissingDetailsText();
    }
    return desc;
  }

  public void writeTo( XmlTag tag, boolean forSave )
  {
    tag.setAttribute( KEY_UNIQUE_ID, drugUniqueId );
    tag.setAttribute( KEY_PX_ID, pxMedicationKey );
    tag.setAttribute( KEY_DOSE, name );
    tag.setAttribute( KEY_QUANTITY, quantity );
    tag.setDateTimeAttribute( KEY_DT_START, stopDate );
    tag.setDateTimeAttribute( KEY_DT_END, scheduledEnd );
    tag.setAttribute( KEY_SCRIPT_NOTES, scriptNotes );
    tag.setAttribute( KEY_ENDED_DESC, endedDesc );
    tag.setDateTimeAttribute( KEY_START_DATE, startDate);
    tag.setLongAttribute( KEY_TYPE, type );
    tag.setAttribute( KEY_SUPPLY_UNITS, supplyUnits );
    tag.setAttribute( KEY_DOSE_UNITS, doseUnits );
    tag.setAttribute( KEY_STRENGTH, strength );
    tag.setAttribute( KEY_INSTALL_QUAN, installQuantity );
    // Dose slots go in as child tags of the same tag. The superclass writes its own attributes
    // onto the same tag last.
    MedSchedule.writeAll( doseSchedules, tag, forSave );
    tag.setIntAttribute( "Repeat", repeatCount );

    super.writeTo( tag, forSave );
  }

  public void readFrom( XmlTag tag )

  {
    drugUniqueId = tag.getAttributeOrEmpty( KEY_UNIQUE_ID );
    pxMedicationKey = tag.getAttribute( KEY_PX_ID );
    name = tag.getAttribute( KEY_DOSE );
    quantity = tag.getAttribute( KEY_QUANTITY );
    stopDate = tag.getDateTime( KEY_DT_START );
    scheduledEnd = tag.getDateTimeOrDefault( KEY_DT_END );
    scriptNotes = tag.getAttribute( KEY_SCRIPT_NOTES );
    endedDesc = tag.getAttribute( KEY_ENDED_DESC );
    startDate = tag.getDateTime( KEY_START_DATE );
    type       = tag.getLongAttribute( KEY_TYPE );
    supplyUnits = tag.getAttribute( KEY_SUPPLY_UNITS );
    doseUnits = tag.getAttribute( KEY_DOSE_UNITS );
    // Supply and dose units are sanitized on read, so what readFrom stores can differ from what
    // writeTo saved.
    supplyUnits = TextSanitizer.sanitize( supplyUnits );
    doseUnits = TextSanitizer.sanitize( doseUnits );
    strength = tag.getAttribute( KEY_STRENGTH );
    installQuantity = tag.getAttributeOrEmpty( KEY_INSTALL_QUAN );
    // Rebuilt as plain MedSchedule slots: passing null gives slots with no hospital order.
    doseSchedules = MedSchedule.fromArchive( tag, null );
    repeatCount = tag.getIntAttribute( "Repeat" );

    super.readFrom( tag );
  }

   public FuzzyDate copyStopDate()
   {
     FuzzyDate dt = FuzzyDate.copyOf( stopDate );
     dt.setMillis( -1 );
     return dt;
   }

  public String getDrugUniqueId()
  {
    return drugUniqueId;
  }

  public void setDrugUniqueId( String drugUniqueId )
  {
    this.drugUniqueId = drugUniqueId;
  }

  public String getRawDetails()
  {
    return pxMedicationKey;
  }

  public void setPxMedicationKey( String pxMedicationKey )
  {
    this.pxMedicationKey = pxMedicationKey;
  }

  @Override
  public String getDoseText()
  {
    // Returns name, which is saved under the Dose key.
    return name;
  }

  public void setName( String name )
  {
    this.name = name;
  }

  @Override
  public String getPackDescription()
  {
    return quantity;
  }

  public void setQuantity( String quantity )
  {
    this.quantity = quantity;
  }

  @Override
  public String getDoseUnits()
  {
    // Returns the script notes; the doseUnits field is read through getDoseUnits2.
    return scriptNotes;
  }

  public void setScriptNotes( String scriptNotes )
  {
    this.scriptNotes = scriptNotes;
  }

  public FuzzyDate getStopDate()
  {
    return stopDate;
  }

  public void setStopDate( FuzzyDate stopDate )
  {
    this.stopDate = stopDate;
  }

  public FuzzyDate getScheduledEndDate()
  {
    return scheduledEnd;
  }

  public void setScheduledEnd( FuzzyDate scheduledEnd )
  {
    this.scheduledEnd = scheduledEnd;
  }

  public String getUnit()
  {
    // Returns the ended reason, the same field as getReason; getStopWarnings quotes it as the stop
    // reason.
    return endedDesc;
  }

  public void setEndedDesc( String endedDesc )
  {
    this.endedDesc = endedDesc;
  }

  public FuzzyDate getStartDate()
  {
    return startDate;
  }

  public void setStartDate( FuzzyDate startDate )
  {
    this.startDate = startDate;
  }

  public long getType()
  {
    return type;
  }

  public void setType( long type )
  {
    this.type = type;
  }

  @Override
  public String getBrandName()
  {
    // Returns the supply units text.
    return supplyUnits;
  }

  public void setSupplyUnits( String supplyUnits )
  {
    this.supplyUnits = supplyUnits;
  }

  public String getDoseUnits2()
  {
    return doseUnits;
  }

  public void setDoseUnits( String doseUnits )
  {
    this.doseUnits = doseUnits;
  }

  public String getStrength()
  {
    return strength;
  }

  public void setStrength( String strength )
  {
    this.strength = strength;
  }

  public String getInstallQuantity()
  {
    return installQuantity;
  }

  public void setInstallQuantity( String installQuantity )
  {
    this.installQuantity = installQuantity;
  }

  public float getQuantity()
  {
    // Returns the weighting; the quantity text comes from getPackDescription.
    return weighting;
  }

  public void setWeighting( float weighting )
  {
    this.weighting = weighting;
  }

  public void setDrugPx( MultilexDrug drugPx )
  {
    this.drugPx = drugPx;
  }

  public DataList getDoseSchedules()
  {
    return doseSchedules;
  }

  public void setDoseSchedules( DataList doseSchedules )
  {
    this.doseSchedules = doseSchedules;
  }

  public int getRepeatCount()
  {
    return repeatCount;
  }

  public void setRepeatCount( int repeatCount )
  {
    this.repeatCount = repeatCount;
  }

  public boolean isFilteredOut()

  {
    boolean filter = false;

    // Only secondary-care items are filtered out, and each one writes a log line.
    if( isSecondaryCare() )
    {
      DiagnosticLog.logWithHeader( "Filtering out secondary care meds." );
      filter = true;
    }

    return filter;
  }

  public String getTagName()

  {
    return "Drug";
  }

  public boolean isSameAs( RepeatTemplate repeat )
  {
    // Never matches without a drug id; otherwise it compares the repeat's unique id, which must
    // not be null, with drugUniqueId.
    if( !isEditableOnline() )
    {
      return false;
    }
    else
      return repeat.getUniqueId().equals( drugUniqueId );
  }

  @Override
  public short getIcon()
  {
    if( getEventDateValue() )
      return 8;
    else if( isSpecialType() && !RegionChecks.isZoneL() )
      return 21;
    else
      return 4;
  }

  @Override
  public String getTypeDescription()
  {
    if( getEventDateValue()  )
      return "Problem Substance";
    else
      return "Medication";
  }

  @Override
  public boolean isRepeat()
  {
    return false;
  }

  @Override
  public boolean isScheduleDependent()
  {
    // Only type 5 counts; the secondary-care branch just logs.
    if ( type == 5L )
      return true;
    if ( isSecondaryCare() )
      DiagnosticLog.logErrorMessage( "Secondary care meds not supported!" );
    return false;
  }

  @Override
  public boolean isHospitalOnly()
  {
    return type == 7L;
  }

  @Override
  public UniqueEntity newInstance()
  {
    return new MedicationRecord();
  }

  public boolean isSpecialType()
  {
    return type == 4L ||
           type == 10L || type == 11L;
  }

  public Alert getReprescribeProblem( Patient patient )
  {
    if( isSecondaryCare() )
      DiagnosticLog.logErrorMessage( "Secondary care meds not supported!" );

    // The checks run in a fixed order and the first failure is the Alert returned, so that order
    // decides which message is shown when several apply. The result is null only when every check
    // passes.
    if( getEventDateValue() )
      return Alert.create( 1005, "You cannot re-prescribe a problem substance." );

    if( patient.getDateOfDeath().isValid() )
      return Alert.create( 1002, "You cannot record medication for a deceased patient." );

    if( isSpecialType() )
      return Alert.create( 1005, "Other medication cannot be re-prescribed" );

    if( drugPx == null )
      return Alert.create( 1005, "Textual medication cannot be re-prescribed" );
    String nurseError = drugPx.getNurseAccessError();
    if( nurseError != null )
      return Alert.create( 1004, nurseError );
    if( drugPx.isSuppressed() )
      return Alert.create( 1005, "You cannot re-prescribe a suppressed drug." );
    if( drugPx.isOrderableMedication() )
      return Alert.create( 1005, "You cannot re-prescribe an orderable medication." );
    else
      return null;
  }

  public DataList getStopWarnings()
  {
    DataList warnings = new DataList();
    // At most one warning, code 25, quoting the ended reason when the schedule was modified;
    // addIfAbsent stops an equal alert from being added twice.
    if( isScheduleModified() )
    {
      String description = getUnit();
      String warning = "This medication was stopped early with the following reason: " + description;
      warnings.addIfAbsent( Alert.create( 25, warning + ". Are you sure you want to re-prescribe it?" ) );
    }
    return warnings;
  }

  public int getNumericQuantity()
  {
    // Only pack-based items are parsed: the first part of quantity, split once on a space, must be
    // an integer. Integer.MIN_VALUE is returned for no number, whether the item is not pack-based,
    // the part is blank or it does not parse.
    if( isPackBased() )
    {
      DualStrings pair = StringUtils.splitOnce(quantity, " ");
      String value = pair.getFirstPart();
      if( !StringUtils.isBlank( value ) )
      {
        try
        {
          return Integer.valueOf( value );
        } catch( NumberFormatException ex ){
          return Integer.MIN_VALUE;
        }
      }
    }
    return Integer.MIN_VALUE;
  }

  @Override
  public boolean isPrescribable()
  {
    return displayable;
  }

  public void setDisplayable( boolean displayable )
  {
    this.displayable = displayable;
  }

  @Override
  public boolean getShouldBeDisplayed()
  {
    return true;
  }

  @Override
  public DataList getChildItems()
  {
    DataList allchildren = new DataList();
    // At most one child, the drug or one rebuilt from the raw key, when parsed details exist;
    // getNoteItems covers the other case with the status text.
    if( !hasNoParsedDetails() )
      allchildren.add( drugPx != null ? drugPx : MultilexDrug.fromKeyString( getRawDetails() ) );
    return allchildren;
  }

  @Override
  public DataList getNoteItems()
  {
    DataList allNoteItems = new DataList();
    if( hasNoParsedDetails() )
      allNoteItems.add( getStatusText() );

    return allNoteItems;
  }

  @Override
  public void onLoaded( MessagePoster poster )
  {
    // The item must be unit-owned (isStoppable) and not yet ended for the stop action to be
    // offered.
    if( !hasEnded() && isStoppable() )
    {
      poster.postText( NO_LONGER_ON_MED_TEXT );
    }
    if ( Session2.isOfflineMode() && !hasNoDetailsString() && isInFavourites() )
    {
      poster.postText( "Add again" );
    }
    if ( Session2.isOfflineMode() && !hasNoDetailsString() )
    {
      poster.postText( REMINDERS_TEXT );
    }
    // 4L is the access kind checked against the owning organisation before "Request Again" is
    // offered.
    if ( Session2.isOfflineMode() && OnlinePatientAccess.canAccess( getOwningOrganisation(), 4L ))
    {
      poster.postText( REQUEST_AGAIN_TEXT );
    }
    if ( Session2.isOfflineMode() )
    {
      MultilexDrug drug = getDrug();
      if( drug != null )
      {
        // The drug's loaded flag chooses between the remove and add favourite actions.
        if( drug.isLoadedFlag() )
          poster.postText( REMOVE_FAVOURITE_TEXT );
        else
          poster.postText( ADD_FAVOURITE_TEXT );
      }
    }
  }

  private boolean isInFavourites()
  {
    // True when a drug can be built from the raw key text.
    return MultilexDrug.fromKeyString( getRawDetails() ) != null;
  }

  @Override
  public boolean hasMatchingValue( String name, Object value )
  {
    // The shared handler is asked first; the superclass match runs only when it answers false.
    if ( propertyHandler.onResult( name, this, value ) )
      return true;

    return super.hasMatchingValue( name, value );
  }

  public static void setPropertyHandler( PropertyHandler propertyHandler )

  {
    MedicationRecord.propertyHandler = propertyHandler;
  }

  public void setSchedules( DataList dates, Long repeatInstalls )
  {
    // Null or empty dates change nothing, repeat count included. Otherwise repeatInstalls must be
    // non-null, since it is unboxed.
    if ( DataList.isNullOrEmpty( dates ) )
      return;

    DataList schedules = new DataList();
    for ( int i = 0; i < dates.size(); i ++ )
    {
      FuzzyDate dt = (FuzzyDate) dates.get( i );
      MedSchedule schedule = new MedSchedule();
      // Each date becomes the slot's time; day and dose keep their defaults.
      schedule.setTime( dt );
      schedules.add( schedule );
    }

    setDoseSchedules( schedules );
    setRepeatCount( repeatInstalls.intValue() );
  }

  public DataList getScheduleTexts()
  {
    DataList dl = new DataList();
    for( int i = 0; i < doseSchedules.size(); i++ )
    {
      MedSchedule ms = (MedSchedule) doseSchedules.get( i );
      // Each slot's time as a FuzzyDate, which may be null, in slot order.
      dl.add( ms.getTime() );
    }
    return dl;
  }

  public boolean isSelectable()
  {
    return true;
  }

  protected DataList getRelatedItems()
  {
    return getPatient().getMedicationItems();
  }

  @Override
  public String getDosageInstructions()
  {
    // In zones O and D the dose text goes through formatName, with a context string for its debug
    // log; elsewhere name is returned as it is.
    if( RegionChecks.isZoneOAndD() )
      return formatName( name, "Medication " + getUniqueId() );
    else
      return name;
  }

  public static String formatName( String unformatted, String medString )
  {
    // Parsing gives a route and a shortcut name. A shortcut whose dose is "one tablet" with route
    // "oral" gives "oral, one tablet"; an unknown shortcut, a null parse or a part count other
    // than two returns the text unchanged.
    DataList parts = RouteCodes.parseDoseString( unformatted );
    if( parts == null )
      return unformatted;

    if( parts.size() == 2 )
    {
      String route = (String) parts.get( 0 );
      DoseShortcut shortcut = findDoseShortcut((String) parts.get( 1 ));
      if( shortcut != null )
      {
        StringBuilder sb = new StringBuilder();
        sb.append( route );
        sb.append( "," );
        sb.append( " " );
        sb.append( shortcut.getDose() );
        return sb.toString();
      }
      else
        return unformatted;
    }
    else
    {
      Log.debug( "Unexpected parts [" + parts + "], expected 2 elements - " + medString );
      return unformatted;
    }
  }

  private static DoseShortcut findDoseShortcut( String name )
  {
    DataList shortcuts = DoseShortcut.getAllShortcuts();

    // Returns the first shortcut whose getLocationName equals name, or null when none does.
    for ( int j = 0; j < shortcuts.size(); j ++ )
    {
      DoseShortcut shortcut = (DoseShortcut) shortcuts.get( j );
      if ( shortcut.getLocationName().equals( name ) )
        return shortcut;
    }
    return null;
  }

  public static Long daysBetween( FuzzyDate start, FuzzyDate end )
  {
    // Null for a missing or special date, or when start is after end; otherwise the day count
    // using a day of 86,400,000 ms.
    if( start == null || end == null || start.isSpecialDate() || end.isSpecialDate() || start.isAfterDate( end ) )
      return null;

    return FuzzyDate.daysBetween( start, end, 86400000L );
  }

  public static FuzzyDate withDurationDays( FuzzyDate startDate, Long durationDays )
  {
    // An unknown date for a null or Long.MAX_VALUE duration or a special start date; otherwise
    // FuzzyDate.copyOf(startDate) advanced by the days.
    if( durationDays == null || durationDays.longValue() == Long.MAX_VALUE || startDate.isSpecialDate() )
      return FuzzyDate.unknown();
    FuzzyDate end = FuzzyDate.copyOf( startDate );
    end.addDurationDays( durationDays );
    return end;
  }

  public String getCodeKey()
  {
    StringBuilder stringBuilder = new StringBuilder();

    // The three parsed key fields joined by ';': fields 12, 3 and 4 give "12;3;4".
    stringBuilder.append( getParsedFirstField() );
    stringBuilder.append( ";" );
    stringBuilder.append( getParsedSecondField() );
    stringBuilder.append( ";" );
    stringBuilder.append( getParsedThirdField() );

    return stringBuilder.toString();
  }

  /**
   * The interface methods from here map to existing fields: event date and start cursor to the
   * start date, drug record to the drug, type code to type.
   */
  public FuzzyDate getEventDate() {
    return getStartDate();
  }

  public DrugDescriptor getDrugRecord() {
    return getDrug();
  }

  public FuzzyDate getStartCursor() {
    return getStartDate();
  }

  public long getTypeCode() {
    return getType();
  }

  @Override
  public boolean isEditable() {
    return isEditableOnline();
  }

  public static final Transformer ID_EXTRACTOR = new MedicationIdExtractor();

  /**
   * Long, so durationDays * DAY_MILLIS in computeEndDate is multiplied in long arithmetic.
   */
  private static final long DAY_MILLIS = 1000L * 60 * 60 * 24;

  /**
   * The end date duration days after start; an empty date when either is missing.
   */
  public static FuzzyDate computeEndDate( FuzzyDate start, Long durationDays )
  {
    if( start == null || durationDays == null )
      return FuzzyDate.empty();
    // Returns an empty date, not null, when an input is missing; 3 days adds 3 * 86,400,000 =
    // 259,200,000 ms to start.
    return FuzzyDate.plusMillis( start, durationDays.longValue() * DAY_MILLIS );
  }

  /**
   * Whole days from start to end; null when either is missing.
   */
  public static Long computeDuration( FuzzyDate start, FuzzyDate end )
  {
    // An empty end date also gives null.
    if( start == null || end == null || end.isEmpty() )
      return null;
    return Long.valueOf( FuzzyDate.daysBetween( start, end, DAY_MILLIS ) );
  }

  /** ItemRecord: the drug the medication is of. */
  @Override
  public Record getRelatedEntity()
  {
    return getDrug();
  }

  /** ItemRecord: the start date. */
  @Override
  public FuzzyDate getValueType()
  {
    return startDate;
  }

  /** ItemRecord: the medication type code. */
  @Override
  public long getLength()
  {
    return type;
  }

  /** ItemRecord: indexed when the medication has a drug id (see isEditableOnline). */
  @Override
  public boolean isIndexed()
  {
    return isEditableOnline();
  }

  /** The date the medication was stopped, or null. */
  @Override
  public FuzzyDate getEndDate()
  {
    return stopDate;
  }

  @Override
  public long getDrugTypeCode()
  {
    return type;
  }

  /**
   * Medication recorded here is not issued from a repeat, so its latest supply is its start.
   */
  @Override
  public FuzzyDate getLastIssuedDate()
  {
    return startDate;
  }

  public MultilexDrug getDrug()
  {
    return drugPx;
  }

  public String getPxMedicationKey()
  {
    return pxMedicationKey;
  }

  /** The reason the medication was ended. */
  public String getReason()
  {
    return endedDesc;
  }

  /** The start date. */
  public FuzzyDate getDate()
  {
    return startDate;
  }

  /** The stop date when stopped, otherwise the scheduled end. */
  public FuzzyDate getEffectiveEndDate()
  {
    return stopDate != null ? stopDate : scheduledEnd;
  }

  /** True when the medication was stopped on or before the date. */
  public boolean isStoppedAt( FuzzyDate date )
  {
    // A stop date equal to date counts as stopped; only a later stop date, or none, does not.
    return stopDate != null && !stopDate.isAfter( date );
  }

  public void markUpdated()
  {
    setDirty( true );
  }

  /** A new medication: a fresh unsaved id, marked dirty. */
  public void setDefaults()
  {
    initNew();
  }

  /** Marks the medication for the next save (see markDirtyForSave); a new one gets its unsaved id first. */
  public void prepareForSave()
  {
    // initNew runs only when there is no id, so a record that already has one keeps it.
    if( getUniqueId() == null )
      initNew();
    markDirtyForSave();
  }

  /** EventLike: true for a problem substance (type 8, shown with icon 8). */
  @Override
  public boolean getEventDateValue()
  {
    return type == DrugCodes.UNIT_CODE_8;
  }

  /** A medication still owned by the unit can be marked as no longer taken. */
  public boolean isStoppable()
  {
    return isOwnedByUnit();
  }

  /** The diagnoses (ClinicalEvent) linked to this medication through its problem items. */
  public DataList getDiagnoses()
  {
    DataList diagnoses = new DataList();
    DataList items = new DataList();
    // First collects the patient's problem items whose children contain this record; their
    // collected diagnoses are then filtered to ClinicalEvent entries.
    DataList all = getPatient().getProblemItems();
    for( int i = 0; i < all.size(); i++ )
    {
      ProblemItem item = (ProblemItem) all.get( i );
      if( item.getChildren().contains( this ) )
        items.add( item );
    }
    DataList linked = ProblemItem.collectDiagnoses( items );
    for( int i = 0; i < linked.size(); i++ )
    {
      if( linked.get( i ) instanceof ClinicalEvent )
        diagnoses.add( linked.get( i ) );
    }
    return diagnoses;
  }

  /** A completed medication is one that has ended. */
  public boolean isCompleted()
  {
    return hasEnded();
  }

  /** The reason the item cannot be requested, when there is one. */
  private void appendHeaderText( StringBuilder sb )
  {
    // Adds nothing when the reason is blank; otherwise it is shown escaped and in grey on its own
    // line.
    if( !isReasonCannotRequestBlank() )
    {
      StringUtils.appendLineBreak( sb );
      StringUtils.appendText( sb, HtmlText.escapeHtml( getReasonCannotRequest() ), false, true, GREY );
    }
  }
}
