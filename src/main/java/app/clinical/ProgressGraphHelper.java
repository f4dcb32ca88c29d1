/*
 * Gathers a patient's clinical events by read code for progress graphs and computes what a graph
 * needs. Records come from background-patient events that are both pinned and hidden. They are
 * narrowed by the included codes of the single stored GraphPreset, which is created on first use,
 * and by the forms of every CodedItem. For one timeline item the class builds date/event pairs
 * that join readings into continuous spans. It also derives optional warning lines from a
 * validator's limits and the spread of scores.
 */
package app.clinical;

import java.text.SimpleDateFormat;
import java.util.Collection;

public class ProgressGraphHelper
{
  //---------------------------------------------------------------------------------
  // constants
  //---------------------------------------------------------------------------------

  private static final float PADDING_FRACTION = 0.1f;

  //---------------------------------------------------------------------------------
  // implementation
  //---------------------------------------------------------------------------------

  public static DataList getFilteredRecords()
  {
    DataList records = DataList.of(buildFilteredRecords());
    records.sortBy(DataList.sizeKey, true);

    return records;
  }

  //---------------------------------------------------------------------------------

  private static KeyValueMap buildFilteredRecords()
  {
    DelimitedSet onFilter = new DelimitedSet(getOrCreateProgressSection().getIncludedCodes());
    KeyValueMap records = getActiveRecordMap();
    DelimitedSet allRecords = getExcludedCodes();

    DataList codes = records.keyList();

    for (int i = 0; i < codes.size(); i++)
    {
      String code = (String) codes.get(i);
      // An empty include set means no inclusion filter, so every code passes this check.
      if(!onFilter.isEmpty())
      {
        if (!onFilter.contains(code))
        {
          records.remove(code);
        }
      }

      // Excluded codes are removed even when the include set lists them, so exclusion wins.
      if (allRecords.contains(code))
        records.remove(code);
    }

    return records;
  }

  //---------------------------------------------------------------------------------

  private static DelimitedSet getExcludedCodes()
  {
    DelimitedSet codes = new DelimitedSet();
    DataList numericCodes = CodedItem.loadAllRecords();

    for (int i = 0; i < numericCodes.size(); i++)
    {
      codes.addNonEmpty(((CodedItem) numericCodes.get(i)).getForm());
    }

    return codes;
  }

  //---------------------------------------------------------------------------------

  public static KeyValueMap getActiveRecordMap()
  {
    DataList events = PatientCache.getBackgroundPatient().getClinicalEvents();

    KeyValueMap records = new KeyValueMap();

    for (int i = 0; i < events.size(); i++)
    {
      ClinicalEvent event = (ClinicalEvent) events.get(i);
      // don't display anything that has not been configured to be shown
      if (!event.isPinned() || !event.isHidden())
        continue;

      // Only events that are both pinned and hidden reach here, keyed by read code.
      records.addToList(event.getReadCode(), event);
    }

    return records;
  }

  //---------------------------------------------------------------------------------

  public static GraphPreset getOrCreateProgressSection()
  {
    DataList sections  = EntityDatabase.getInstance().getAllEntities(66);

    // With no stored preset, one titled with the translated "My Progress" and an empty code list
    // is saved and used.
    if (DataList.isNullOrEmpty(sections))
    {
      GraphPreset graphPreset = GraphPreset.create(TranslationCalls.translate("My Progress"), new DataList());
      EntityDatabase.getInstance().saveEntity(graphPreset);
      sections.add(graphPreset);
    }

    return (GraphPreset)sections.getSingle();
  }

  //---------------------------------------------------------------------------------

  public static SimpleDateFormat weekDateFormat()
  {
    String description = "Date format to use when showing one week on a graph";
    // E is the day-of-week text in SimpleDateFormat patterns.
    return FuzzyDate.dateFormat("E", description);
  }

  //---------------------------------------------------------------------------------

  public static SimpleDateFormat fourWeekDateFormat()
  {
    String description = "Date format to use when showing four weeks on a graph";
    return FuzzyDate.dateFormat("dd MMM", description);
  }

  //---------------------------------------------------------------------------------

  public static SimpleDateFormat sixMonthDateFormat()
  {
    String description = "Date format to use when showing six months on a graph";
    // Short month name only; the one-year format uses the same pattern.
    return FuzzyDate.dateFormat("MMM", description);
  }

  //---------------------------------------------------------------------------------

  public static SimpleDateFormat yearDateFormat()
  {
    String description = "Date format to use when showing one year on a graph";
    return FuzzyDate.dateFormat("MMM", description);
  }

  //---------------------------------------------------------------------------------


  public static DataList getUnexcludedRecords()
  {
    KeyValueMap records = getActiveRecordMap();
    DataList codes = records.keyList();

    // Codes whose text equals a CodedItem form are dropped before conversion.
    codes.removeAll(getExcludedCodes());

    codes = ReadCode.getCodes((Collection) codes);
    // Sorted by read code description.
    codes.sortBy(ReadCode.DESCRIPTION_KEY_EXTRACTOR);

    return codes;
  }

  //---------------------------------------------------------------------------------

  public static DataList buildEventSpans(TimelineItem item)
  {
    String strCode = item.getValidator().getForm();
    // No form on the validator means nothing to plot, which is signalled by null, as is an empty
    // event list.
    if( StringUtils.isBlank( strCode ) )
      return null;

    DataList events = ClinicalEvent.findByCode( PatientCache.getActivePatient(), strCode );

    if( DataList.isNullOrEmpty(events) )
      return null;

    // Events must be in date order for each pair to join neighbouring readings.
    events.sortBy( AbstractClinicalEntry.DT_EVENT_KEY );

    // Each event yields two pairs (n-1 bridging pairs, n own pairs and one trailing pair), 2n in
    // all.
    DataList spans = new DataList( events.size() * 2 );

    ClinicalEvent nLast = null;

    // create the start and end points for the span
    for ( int i = 0; i < events.size(); i++ )
    {
      ClinicalEvent event = ( ClinicalEvent ) events.get( i );
      FuzzyDate date = event.getDtEvent();

      if( nLast != null )
      {
        // add a pair to span from the previous day to this day, this gives continuity
        // (what to do if more than one entry is on the same day?)
        spans.add( new Pair( date, nLast ) );
      }

      // For readings A on 1 Mar, B on 5 Mar and C on 9 Mar the list becomes (1 Mar,A), (5 Mar,A),
      // (5 Mar,B), (9 Mar,B), (9 Mar,C), then (yesterday,C). Each bridging pair carries the
      // previous value forward to the next reading's date.
      spans.add( new Pair( date, event ) );
      nLast = event;
    }

    // create an artificial span that runs to the end of the graph
    FuzzyDate yesterday = FuzzyDate.yesterdayDate();
    // The last reading is held until yesterday, so the line reaches the end of the graph.
    spans.add( new Pair( yesterday, nLast ) );

    return spans;
  }

  //---------------------------------------------------------------------------------

  public static Pair computeRange( DataList events )
  {
    ClinicalEvent nTemp = ( ClinicalEvent ) events.first();
    CodedItem nVal = nTemp.getValidator();

    float fLow = nVal.getWarningLow();
    float fHigh = nVal.getWarningHigh();

    // Both limits at -1 means no warning lines; if only one is -1 it is tested like any other
    // value.
    if( fLow == -1.0f && fHigh == -1.0f )
      return new Pair( null, null );

    Pair range = getValueBounds( events );
    float fMin = range.getFirstFloat();
    float fMax = range.getSecondFloat();
    // Padding is a tenth of the score spread. For example, scores 4, 6 and 8 give min 4, max 8 and
    // an offset of 0.4.
    float fOffset = ( fMax - fMin ) * PADDING_FRACTION;

    // decide if we are going to be showing the minimum or maximum,
    // if we're close to the minimum/maximum value then exclude
    Float nMinimum = boundIfValid( events, fLow, true, fMin, fOffset );
    // Continuing the example, a low limit of 4.2 is kept because 4 < 4.6. A high limit of 9
    // becomes null because 8 is not above 8.6.
    Float nMaximum = boundIfValid( events, fHigh, false, fMax, fOffset );

    return new Pair( nMinimum, nMaximum );
  }

  //---------------------------------------------------------------------------------

  private static Float boundIfValid(DataList events, float fValue, boolean bLowerBound,
                                    float fMin, float fOffset)
  {
    return isWithinBound(events, fValue, bLowerBound, fMin, fOffset)
        ? fValue : null;
  }

  //---------------------------------------------------------------------------------

  private static boolean isWithinBound(DataList events, float fValue, boolean bLowerBound,
                                       float fMin, float fOffset)
  {
    // Limits equal to either float extreme are never drawn.
    if( fValue == Float.MIN_VALUE || fValue == Float.MAX_VALUE )
      return false;

    // For the upper bound, the fMin parameter carries the highest score.
    if(bLowerBound)
    {
      // A low limit is kept when the lowest score falls below it plus the padding.
      return fMin < fValue + fOffset;
    }
    else
    {
      // A high limit is kept when the highest score rises above it minus the padding.
      return fMin > fValue - fOffset;
    }
  }

  //---------------------------------------------------------------------------------

  private static Pair getValueBounds( DataList events )
  {
    float fMin = Float.MAX_VALUE;
    // Float.MIN_VALUE is the smallest positive float, not the most negative, so fMax moves only
    // for scores above it.
    float fMax = Float.MIN_VALUE;

    for ( int i = 0; i < events.size(); i++ )
    {
      ClinicalEvent nEvent = ( ClinicalEvent ) events.get( i );

      float fValue = nEvent.getScore();

      if( fValue < fMin )
        fMin = fValue;

      if( fValue > fMax )
        fMax = fValue;
    }

    return Pair.of( fMin, fMax );
  }
}
