package app.clinical;

/**
 * Configuration describing a slot type.
 */
public class SlotType
 implements Configuration
{

  /**Letter codes of slot types*/
  public static final String CODE_STANDARD = "S";
  public static final String CODE_TELEPHONE = "T";
  public static final String CODE_EMBARGO = "E";
  public static final String CODE_BLOCKED = "B";
  public static final String CODE_SF = "SF";
  public static final String CODE_SU = "SU";
  public static final String CODE_VIDEO = "SV"; 
  
  /**English label for standard (Slot) slot type*/
  public static final String LABEL_SLOT = "Slot";
  public static final String LABEL_TELEPHONE_SLOT = "Telephone Appointment Slot";
  public static final String LABEL_EMBARGO = "Embargo";
  public static final String LABEL_BLOCKED = "Blocked";
  public static final String LABEL_VIDEO_SLOT = "Video Consultation Slot";
  public static final String LABEL_FIRST_APPOINTMENT = "First Appointment";
  public static final String LABEL_FOLLOW_UP_APPOINTMENT = "Follow Up Appointment";
  
  
  /**Letter code to identify the slot*/
  private String letters  = "";

  /**Name of this type of slot*/
  private String name = "";


  /**
   * Instance creation method.
   * @param slotTypeElement XmlTag representing a SlotType element.
   */
  public static SlotType fromRecord(XmlTag slotTypeElement)
  {
    // Each call makes a new instance from the element's attributes.
    SlotType slotType = new SlotType();
    slotType.load(slotTypeElement);
    return slotType;
  }



  /**
   * Load this instance from a SlotType element.
   */
  public void load(XmlTag record)
  {
    // Whatever the element holds replaces the "" defaults.
    letters = record.getAttribute("Letters");
    name = record.getAttribute("Name");
  }



  /**
   * Save this SlotType instance to an Xml element.
   */
  public void save(XmlTag elem) 
  {
    elem.setAttribute("Letters", letters);
    elem.setAttribute("Name", name);
  }



  /**
   * Create an Xml element from this instance.
   */
  public XmlTag toRecord()
  {
    // The element name and the attribute names Letters and Name match what load reads, so toRecord
    // followed by fromRecord round-trips.
    XmlTag slotTypeElem = new XmlTag("SlotType");
    save(slotTypeElem);
    return slotTypeElem;
  }



  /**
   * Return a printable string for this SlotType.
   */
  @Override
  public String toString()
  {
    return "SlotType: Letters:" + letters + ", Name:" + name;
  }



  /**
   * Getters and setters.
   */

  public String getLetters()
  {
    return letters;
  }


  public void setLetters(String letters)
  {
    this.letters = letters;
  }


  public String getName()
  {
    return name;
  }


  public void setName(String name)
  {
    this.name = name;
  }

  
  /**
   * Return a flag indicating if this slot type should be used for video consultation.
   */
  public boolean isVideoConsultation()
  {
    // This is an exact match, so only "SV" counts as video, not "S" or "SF".
    return letters.equals(CODE_VIDEO);
  }
  
  
  /**
   * Return the name of the slot type for display on the UI.
   * Does not display "Slot" but returns a blank string.
   */
  public String getDisplayName()
  {
    String displayName = name;  
    // Only the exact code "S" is blanked. "SF" and "SU" also start with S but keep their names.
    if (letters.equals(CODE_STANDARD))
    { 
      displayName = "";
    }
    return displayName;
  }

}
