/*
 * A clinical entry for a message sent through the patient app, stored as a formatted string and an
 * attachment flag. The string is parsed on demand into a Message and cached. readFields and
 * setFormattedString clear that cache, so the next read parses the new text. The detail rows and
 * their weightings each add one entry for non-empty message text and one for an attachment, which
 * keeps the two lists aligned.
 */
package app.clinical;

/**
 * Represents a message via the patient app
 */
public class PatientAppMessage
  extends AbstractClinicalEntry
  implements SummaryProvider
{
  private String formattedString = "";
  private boolean hasAttachment = false;

  /**
   * Cached parse of formattedString; null means it has not been parsed yet.
   */
  private Message parsedContent = null;

  public PatientAppMessage createNew()
  {
    return new PatientAppMessage();
  }

  @Override
  public String getTagName()
  {
    return "PatientAppMessage";
  }

  @Override
  public void readFields(XmlTag root)
  {
    formattedString = root.getAttributeOr("FormattedString", "");
    parsedContent = null;
    hasAttachment = root.getFlagAttributeOr("HasAttachment", false);
  }

  @Override
  public void writeFields(XmlTag root, boolean unescaped)
  {
    // Only the raw string and the flag are stored; the parsed form is rebuilt after reading.
    root.setAttribute("FormattedString", formattedString);
    root.setYesNoAttribute("HasAttachment", hasAttachment);
  }

  // Accessors

  public String getFormattedString()
  {
    return formattedString;
  }

  public void setFormattedString(String value)
  {
    formattedString = value;
    parsedContent = null;
  }

  public boolean hasAttachment()
  {
    return hasAttachment;
  }


  public void setHasAttachment(boolean value)
  {
    hasAttachment = value;
  }

  public Message getParsedContent()
  {
    if (parsedContent == null)
    {
      parsedContent = MessageParser.parse(formattedString);
    }
    return parsedContent;
  }

  @Override
  public boolean getShouldBeDisplayed()
  {
    // Shown only when online.
    return !Session2.isOfflineMode();
  }

  @Override
  public DataList buildSummary(Patient service)
  {
    // Names the location of the entry's event as the sender.
    return DataList.singleton(TranslationCalls.translateWithArg("Airmid message sent by {0}", getEvent().getLocationName()));
  }

  @Override
  public String getShortSummaryWeightings()
  {
    return "%1";
  }

  @Override
  public DataList buildDetailRows(Patient service)
  {
    DataList v = new DataList();
    Message message = getParsedContent();
    if (!message.isEmpty())
    {
      v.add(DataList.singleton(message.getText()));
    }
    if (hasAttachment)
    {
      v.add(DataList.singleton("An attachment was sent"));
    }
    return v;
  }

  @Override
  public DataList getExtraSummaryWeightings()
  {
    DataList v = new DataList();
    if (!getParsedContent().isEmpty())
    {
      v.add("%1");
    }
    if (hasAttachment)
    {
      v.add("%1");
    }
    return v;
  }

  @Override
  public short getIcon()
  {
    return 48;
  }

  @Override
  public String getTypeDescription()
  {
    return "Airmid Conversation";
  }

  @Override
  public UniqueEntity newInstance() {
    return createNew();
  }
}
