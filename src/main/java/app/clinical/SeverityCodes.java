package app.clinical;

/**
 * Constants for severity codes.
 */ 
public final class SeverityCodes
{

  /* Levels in episode and event categories. */

  private static final long LEVEL_ZERO = 0;
  /**
   * A code is the episode level (0 chronic, 1 minor, 2 major) plus 10 when it is an event. For
   * example, MAJOR_EVENT_CODE is 10 + 2 = 12.
   */
  private static final long LEVEL_ONE = 1;
  private static final long LEVEL_TWO = 2;
  /**
   * This equals LEVEL_ZERO, so the "Episode" label adds nothing to the sum in combineSeverity.
   */
  private static final long LEVEL_ZERO_ALT = 0;
  private static final long LEVEL_TEN = 10;

  public static final long SEVERITY_TWENTY = 20;
  public static final long SEVERITY_TWENTY_ONE = 21;
  public static final long SEVERITY_TWENTY_TWO = 22;
  
  public static final long NO_SEVERITY = -1;

  /**Code for chronic problem*/
  public static final long CHRONIC_CODE = LEVEL_ZERO;
  /**Code for minor problem*/
  public static final long MINOR_CODE = LEVEL_ONE;
  /**Code for major problem*/
  public static final long MAJOR_CODE = LEVEL_TWO;


   /**Code for an event*/
  public static final long EVENT_CODE = LEVEL_TEN;
  /**Code for a minor event*/
  public static final long MINOR_EVENT_CODE = LEVEL_TEN+MINOR_CODE;
  /**Code for a major event*/
  public static final long MAJOR_EVENT_CODE = LEVEL_TEN+MAJOR_CODE;
  

  /**Label for Chronic severity*/
  public static final String CHRONIC_LABEL = "Chronic";
  /**Label for Minor severity*/
  public static final String MINOR_LABEL = "Minor";
  /**Label for Major severity*/
  public static final String MAJOR_LABEL = "Major";


  /**Label for Episode type*/
  public static final String EPISODE_LABEL = "Episode";
  /**Label for Event type*/
  public static final String EVENT_LABEL = "Event";




  /**
   * Return a flag indicating if the severity code is a chronic episode
   * or an event.
   * @param severity
   * @return
   */
  public static boolean isChronicOrEvent(long severity)
  {
    // This is true for 0 and 10 only. Minor and major codes, whether episode or event, give false.
    return severity == SeverityCodes.CHRONIC_CODE ||
      severity == SeverityCodes.EVENT_CODE;
  }


  /**
   * Return a flag indiciating if the severity code is a Major episode
   * or a major event.
   * @param severity
   * @return
   */
  public static boolean isMajor(long severity)
  {
    return severity == SeverityCodes.MAJOR_CODE ||
      severity == SeverityCodes.MAJOR_EVENT_CODE;
  }


  /**
   * Return a flag indicating if the severity code is a minor episode
   * or a minor event.
   * @param severity
   * @return
   */
  public static boolean isMinor(long severity)
  {
    return severity == SeverityCodes.MINOR_CODE ||
      severity == SeverityCodes.MINOR_EVENT_CODE;
  }


  /**
   * Return true if the severity if an episode, ie chronic
   * minor or major. Return false if an event.
   */
  public static boolean isEpisode(long severity)
  {
    return !isEvent(severity);
  }


  /**
   * Return true if the severity code is an event, ie 
   * a major or minor event.
   * @param severity
   * @return
   */
  public static boolean isEvent(long severity)
  {
    // Any code of 10 or more counts as an event, including 20–22. NO_SEVERITY (-1) counts as an
    // episode.
    return severity >= LEVEL_TEN;
  }


  /**
   * Return a severity code built up from the severity as text
   * and the duration as text.
   */
  public static long combineSeverity(String severity, String duration)
  {
    long v;
    KeyValueMap values = severityLookup();
    /* Look up the label and get the severity code. */

    long severityValue = values.getLong(severity);
    if(severityValue == Long.MIN_VALUE)
    {
      Log.debug("Unexpected value \"" + severity + "\"for severity");
    }
    long durationValue = values.getLong(duration);
    if(durationValue == Long.MIN_VALUE)
    {
      Log.debug("Unexpected value \"" + duration + "\"for severity duration");
    }

    // For example, "Major" plus "Event" gives 2 + 10 = 12, and "Minor" plus "Episode" gives 1 + 0
    // = 1.
    v = severityValue + durationValue;

    return v;
  }
 






  /**
   * Lookup from severity text to severity code, created on first use.
   */

  private static KeyValueMap severityLookup = null;





  /** Initialise lookup for severity as text */
  private static KeyValueMap severityLookup()
  {
    if(severityLookup == null)
    {
      severityLookup = new KeyValueMap();
      severityLookup.putLong(CHRONIC_LABEL, CHRONIC_CODE);
      severityLookup.putLong(MINOR_LABEL, MINOR_CODE);
      severityLookup.putLong(MAJOR_LABEL, MAJOR_CODE);
      severityLookup.putLong(EPISODE_LABEL, LEVEL_ZERO_ALT);
      severityLookup.putLong(EVENT_LABEL, LEVEL_TEN);
    }

    return severityLookup;
  }



  /**
   * Return the translated severity label for this code to display on the
   * UI.
   */
  public static String getSeverityLabel(long code)
  {
    return formatSeverity(code, true);
  }




  /**
   * Return the untranslated severity text for the code.
   */
  public static String getSeverityText(long code)
  {
    return formatSeverity(code, false);
  }



  /**
   * Return the setverity value. Use for display only.
   * Does not handle the event detail.
   */
  private static String formatSeverity(long code, boolean translate)
  {
    String v;
    // The remainder strips the event offset: 12 % 10 = 2 gives Major. In Java, -1 % 10 is -1, so
    // NO_SEVERITY falls through to the empty result.
    long modified = code % LEVEL_TEN;


    /* Translate episode categories. */

    if(modified == CHRONIC_CODE)
    {
      v = TranslationCalls.translateIf(CHRONIC_LABEL, translate);            
    }
    else if(modified == MAJOR_CODE)
    {        
      v = TranslationCalls.translateIf(MAJOR_LABEL, translate);
    }
    else if(modified == MINOR_CODE)
    {
      v = TranslationCalls.translateIf(MINOR_LABEL, translate);
    }
    else
    {
      Log.debug("Unknown severity " + code);
      return "";
    }

    return v;
  }



  /**
   * Return a label for the episode or event.
   */
  public static String getEpisodeOrEventLabel(long code)
  {
    // The label is returned untranslated, unlike getSeverityLabel.
    String label = EPISODE_LABEL;
    if(!isEpisode(code))
    {
      label = EVENT_LABEL;
    }
    return label;
  }



  /**
   * Return a translated description of the severity category.
   * Note that this method is not language independant. It returns
   * a translation.
   *
   * @param code Integer code corresponding to this severity
   */
  public static String describeSeverityDetail(int code)
  {
    String description = "";

    // The long constants are cast to int for the case labels; their values (0–12) fit. Unknown
    // codes return "".
    switch(code)
    {
    case ((int) CHRONIC_CODE):          
      description = TranslationCalls.translate("Chronic Episode");
      break; 
    case ((int) MAJOR_CODE):
      description = TranslationCalls.translate("Major Episode");
      break; 
    case ((int) MINOR_CODE):
      description = TranslationCalls.translate("Minor Episode");
      break;
    case ((int) EVENT_CODE):
      description = TranslationCalls.translate("Chronic Event");
      break;
    case ((int) MAJOR_EVENT_CODE):
      description = TranslationCalls.translate("Major Event");
      break;
    case ((int) MINOR_EVENT_CODE):
      description = TranslationCalls.translate("Minor Event");
      break;
    default:
      Log.debug("Unknown severity");
      break;
    }

    return description;
  }  

}
