/*
 * Navigation section that shows a fixed set of events as one unnamed group. The rows are built
 * once in the constructor, through the inherited getSummaries or, when a folder title is supplied,
 * through EventSummaryRow.buildRows. getFields therefore returns that same snapshot on every call.
 * The section has no navigation code or action id (both -1) and is hidden by default.
 */
package app.clinical;

import java.util.LinkedHashMap;

//----------------------------------------------------------------------------------

public final class MedicalRecordSection extends NavigationAction
{
  //----------------------------------------------------------------------------------
  // data items
  //----------------------------------------------------------------------------------

  private DataList            entries           = null;
  /**
   * Default title, replaced only by the folder-title constructor; it is translated each time
   * getTitle is called.
   */
  private String              title             = TranslationCalls.passThrough( "Medical Record Entry" );

  //----------------------------------------------------------------------------------
  // construction
  //----------------------------------------------------------------------------------

  public MedicalRecordSection( Event event )
  {
    // Wraps the single event in a one-element list and reuses the list constructor.
    this( DataList.singleton( event ) );
  }

  //----------------------------------------------------------------------------------

  public MedicalRecordSection( DataList events )
  {
    entries = getSummaries( events );
  }

  //----------------------------------------------------------------------------------

  public MedicalRecordSection( DataList events, String folderTitle )
  {
    entries = EventSummaryRow.buildRows( events );
    title = folderTitle;
  }

  //----------------------------------------------------------------------------------

  public String getTitle()
  {
    return TranslationCalls.translateText( title );
  }

  //----------------------------------------------------------------------------------

  public short getNavigationCode()
  {
    return -1;
  }

  //----------------------------------------------------------------------------------

  public LinkedHashMap getFields()
  {
    return CollectionUtils.singletonMap( "", entries );
  }

  //----------------------------------------------------------------------------------

  public int getActionId()
  {
    return -1;
  }

  //----------------------------------------------------------------------------------

  public boolean isVisibleByDefault()
  {
    return false;
  }
}
