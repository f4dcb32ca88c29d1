/*
 * Shows patients as clickable tiles in a paged grid under a search bar. Typing filters an
 * in-memory index, and running a search fetches more matches from the server. Patients arrive by
 * three paths: local patients loaded by PatientSearchTask on activation, server results applied in
 * onActivate after runSearch, and database callbacks in onResults. Each path goes through
 * addPatients, which creates one tile per unique id and indexes it. rebuildBatch then lays out the
 * current page from searchIndex, tilesByPatient and batchIndex, while sync callbacks prune
 * patients no longer in the database; a static icon cache keyed by id and size is shared with the
 * tiles.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

final public class PatientSearchPanel extends BaseFrame implements ActionListener, DocumentListener, SyncStateListener, ResultListener, ActivityListener
{
  /**
   * Joins id, width and height in icon cache keys.
   */
  private static final String SEPARATOR = "_";
  /**
   * Used as the number of rows in each grid column: rebuildBatch places slot n at column n / 3,
   * row n % 3, so the grid fills top to bottom, then left to right.
   */
  private static final int COLUMNS=3; 
  /**
   * Maximum number of tiles per page, passed to DataList.partition.
   */
  private static final int PAGE_SIZE=20;

  /**
   * Static, so one cache serves every panel and every tile; keys are built the same way in
   * cacheIcon and getCachedIcon.
   */
  private static HashMap iconCache = new HashMap();
  /**
   * Unique ids of patients that already have a tile; addPatients skips any id found here, so a
   * patient that arrives twice gets only one tile.
   */
  private HashSet loadedIds = new HashSet();
  /**
   * Holds the loaded patients that rebuildBatch filters by the field text; syncPatients prunes its
   * backing map directly.
   */
  private SearchIndex searchIndex = new SearchIndex();
  /**
   * rebuildBatch looks tiles up here by the Patient objects the index returns.
   */
  private HashMap tilesByPatient = new HashMap(); //Patient, PatientSearchTile

  // R E A L   D A T A

  private ComponentAttacher listener = null;
  /**
   * Text used for server searches, set through setSearchText; rebuildBatch filters by the field's
   * own text instead.
   */
  private String searchText = "";

  // T E M P O R A R Y   E V E N T   D A T A

  private PatientSearchRequest pendingQuery = null;
  /**
   * Server reply stored by onDeactivate, then read and cleared by onActivate.
   */
  private ServerCallResult loadResult = null;
  /**
   * Zero based; reset to 0 on each new result, each edit of the field, and whenever it points past
   * the last page.
   */
  private int batchIndex = 0; //Which batch of results to display

  public PatientSearchPanel()
  {
    try
    {
  	  buildLayout();
      // Typing in the field refilters the grid through the DocumentListener methods below.
      searchField.addDocumentListener3(this);
      scrollPane.setBorder(BorderFactory.createEmptyBorder());
      searchBar.setBorder(BorderFactory.createEmptyBorder(5,2,0,2));
      searchButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "patientSearch.png"));
      // unInit removes this registration.
      ApiRequests.registerListener(this);
    }
    catch (Throwable x)
    { DiagnosticLog.logException(x); }
  }

  /**
   * Builds the object layouts
   */
  private void buildLayout()
  {
    setLayout(layout);
    setBackground(WidgetUtils.PALE_BLUE_COLOR);
    // Only the height of 50 matters, because BorderLayout stretches a NORTH component to the full
    // panel width.
    searchBar.setPreferredSize(new Dimension(1,50));
    add(searchBar, BorderLayout.NORTH);
    searchBar.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    searchBar.setLayout(new BorderLayout(10,0));
    searchField.setSavedText("NHS number, First name, Surname, Date of birth");    
    searchField.setSourceProperty("SearchText");
    searchBar.add(searchField, BorderLayout.CENTER);
    searchButton.setActionCommand("Search");
    searchBar.add(searchButton, BorderLayout.EAST);

    add(scrollPane, BorderLayout.CENTER);
    
    GridBagLayout gbl_contentPanel = new GridBagLayout();
    // The row arrays describe three rows, matching the three slots per column that rebuildBatch
    // fills; GridBagLayout adds more columns as tiles are placed.
    gbl_contentPanel.columnWidths = new int[]{0, 0, 0, 0};
    gbl_contentPanel.rowHeights = new int[]{0, 0, 0};
    gbl_contentPanel.columnWeights = new double[]{0.0, 0.0, 0.0, Double.MIN_VALUE};
    gbl_contentPanel.rowWeights = new double[]{0.0, 0.0, Double.MIN_VALUE};
    gridPanel.setLayout(gbl_contentPanel);
  }
  
  /**
   * Called when dialog becomes visible
   */
  @Override
  public void onActivated()
  {
    // During the wait dialog the task loads local patients; afterwards it adds them, rebuilds the
    // grid and registers this panel for database and search field events.
    MainWindow.showWaitDialog(null, new PatientSearchTask(this, this, this));
  }
  
  /**
   * The listener is stored before refreshTiles and the reload, so both the existing tiles and any
   * created by the reload report clicks to the new listener.
   */
  public void setListener(ComponentAttacher listener)
  { 
    this.listener = listener;
    
    refreshTiles();
    
    onActivated();
  }

  /**
   * Gives every existing tile the current listener, because each tile keeps the listener it
   * received when it was created.
   */
  private void refreshTiles()
  { 
    Iterator i = tilesByPatient.keySet().iterator();
    
    while (i.hasNext())
    {
      Patient p = (Patient)i.next();
      
      PatientSearchTile pt = (PatientSearchTile)tilesByPatient.get(p);
      
      pt.setListener(listener);
    }    
  }
  
  @Override
  public void unInit()
  {
    // Undoes the constructor's ApiRequests registration and the database registration made by
    // PatientSearchTask.
    ApiRequests.unregisterListener(this);
    EntityDatabase.getInstance().removeListener(this, 0);
    super.unInit();
  }

  //    L I S T E N E R   I N T E R F A C E

  @Override
  public void handleAction(String actionCommand)
  {
    // Search is searchButton's action command, and the two batch commands match the labels of the
    // buttons that rebuildBatch creates; any other command is only logged.
    if (actionCommand.equals("Search"))
      runSearch();
    else if (actionCommand.equals("Next Batch"))
      showNextBatch();
    else if (actionCommand.equals("Previous Batch"))
      showPreviousBatch();
    else
      DiagnosticLog.logErrorMessage("Unexpected actionCommand "+actionCommand);
  }
  
  private void showPreviousBatch()
  {  
    batchIndex--;
    
    rebuildBatch();
    
    // Scrolls to the grid's width, the right end, so the earlier page opens at its last columns,
    // where its Next button sits.
    int w = gridPanel.getWidth();
    
    scrollPane.scrollToPosition(w, 0);
  }

  private void showNextBatch()
  {
    batchIndex++;
    
    rebuildBatch();
    
    // A later page opens at its left edge.
    scrollPane.scrollToPosition(0, 0);
  }
  
  private void runSearch()
  {
    // A null query stops here and sends no request.
    PatientSearchRequest query = PatientSearchRequest.parseOrWarn(searchText, false);

    if (query == null)
      return;

    // The query must be stored before the wait dialog opens, because this panel's onDeactivate
    // picks it up and sends it.
    pendingQuery = query;
    MainWindow.showWaitDialog(searchButton, this);
  }

  @Override
  public void onDeactivate()
  {
    // Locks the same object as syncPatients and onResults, so the query hand-over does not
    // interleave with them.
    synchronized (this)
    {
      if (pendingQuery != null)
      {
        loadResult = ApiRequests.sendQueryRequest(pendingQuery);
        // Clearing the query means a second onDeactivate sends nothing.
        pendingQuery = null;
      }
    }
  }

  @Override
  public void onActivate()
  {
    // A result that fails the check changes nothing, but loadResult is still cleared below.
    if (PatientSearchRequest.checkSearchResult(loadResult))
    {
      batchIndex = 0;
      
      SearchPatientReplyHandler handler = (SearchPatientReplyHandler)loadResult.getPayload();
      
      addPatients(handler.getPatients());
      
      // The above stores and indexes the patients in memory only
      rebuildBatch();
    }

    loadResult = null;
  }

  public String getSearchText()
  { return searchText; }

  public void setSearchText(String text)
  { this.searchText = text; }

  /** Add a list of patients */
  void addPatients(DataList patients)
  {
    // Tiles are made only for ids not yet in loadedIds, so an already loaded patient keeps its old
    // tile; callers that want a new tile remove the id first, as onResults does.
    int imax = patients.size();
    
    for (int i=0; i<imax; i++)
    {
      Patient p = (Patient)patients.get(i);
      String key = p.getUniqueId();
      
      if (!loadedIds.contains(key))
      {
        PatientSearchTile tile = new PatientSearchTile();
        // The tile gets the listener held at this moment; later listener changes reach it through
        // refreshTiles.
        tile.setPatient(p, listener);
        
        tilesByPatient.put(p, tile);
        searchIndex.indexItem(p);
        loadedIds.add(key);
      }
    }
  }

  // DOCUMENT LISTENER INTERFACE

  @Override
  public void insertUpdate(DocumentEvent e)
  { batchIndex=0; rebuildBatch(); }

  /**
   * Like insertUpdate, every edit refilters the local index from the first page without a server
   * call.
   */
  @Override
  public void removeUpdate(DocumentEvent e)
  { batchIndex=0; rebuildBatch(); }

  @Override
  public void changedUpdate(DocumentEvent e)
  { batchIndex=0; rebuildBatch(); }

  private final BorderLayout layout = new BorderLayout(0, 5);
  private final BasePanel searchBar = new BasePanel();
  private final BasePanel gridPanel = new BasePanel();
  private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(gridPanel, 20, 30);
  final DataTextField searchField = new DataTextField(true);
  private final ScreenButton searchButton = new ScreenButton();

  /**
   * Builds the grid for batchIndex: a Previous button when past page 0, then the page's tiles,
   * then a Next button in the bottom row if a later page exists. With 3 pages and batchIndex 1,
   * Previous takes slot 0, the tiles take slots 1 to 20, and Next lands at column 21 / 3 = 7, row
   * 2.
   */
  final void rebuildBatch()
  {
    String searchText = searchField.getText();
    
    DataList batches = DataList.partition(searchIndex.search(searchText), PAGE_SIZE);
    
    int batchCount = batches.size();

    // With no matches batchCount is 0, so this also turns any index into 0.
    if (batchIndex > batchCount-1)
      batchIndex = 0;
    
    gridPanel.removeAll();
    
    DataList currentBatch = new DataList(0);
    
    // With no matches the empty list stays and the grid is left empty.
    if (!DataList.isNullOrEmpty(batches))
      currentBatch = (DataList)batches.get(batchIndex);
    
    int next = 0;
    
    if (batchIndex > 0)
    {
      ScreenButton b = new ScreenButton("Previous Batch", false);
      WidgetUtils.setFontSize((Component) b, 16);
      b.setIcon(IconFactory.cachedEffectIcon("res\\windows\\misc\\", "BackBig.png", false, false, null, null, true, 10));

      GridBagConstraints gbc_lblMode = new GridBagConstraints();
      gbc_lblMode.anchor = GridBagConstraints.FIRST_LINE_START; 
      // Slot 0 maps to column 0, row 0, the top left corner.
      int c = next / COLUMNS;
      int r = next % COLUMNS;
      gbc_lblMode.gridx = c;
      gbc_lblMode.gridy = r;
      gbc_lblMode.insets = new Insets(5, 5, 5, 5);
      gridPanel.add(b, gbc_lblMode);
      
      next++;
    }

    int imax = currentBatch.size();
    
    for (int i=0; i<imax; i++)
    {
      Patient p = (Patient)currentBatch.get(i);
      PatientSearchTile tile = (PatientSearchTile)tilesByPatient.get(p);

      GridBagConstraints gbc_lblMode = new GridBagConstraints();

      gbc_lblMode.anchor = GridBagConstraints.NORTHWEST;
      
      // For example, slot 4 goes to column 1, row 1.
      int c = next / COLUMNS;
      int r = next % COLUMNS;
      gbc_lblMode.gridx = c;
      gbc_lblMode.gridy = r;
      gbc_lblMode.insets = new Insets(5, 5, 5, 5);

      gridPanel.add(tile, gbc_lblMode);
      
      next++;
    }

    if (batchCount-1 > batchIndex)
    {
      ScreenButton b = new ScreenButton("Next Batch", false);
      WidgetUtils.setFontSize((Component) b, 16);
      b.setIcon(IconFactory.cachedEffectIcon("res\\windows\\misc\\", "forward.png", false, false, null, null, true, 10));
      b.setHorizontalTextPosition(SwingConstants.LEFT);

      GridBagConstraints gbc_lblMode = new GridBagConstraints();
      gbc_lblMode.anchor = GridBagConstraints.LAST_LINE_END; 
      // With 20 tiles and no Previous button, next is 20 and the column is 6; row 2 of that column
      // is free, since tile 19 sits in row 1.
      int c = next / COLUMNS;
      int r = 2; // always in the bottom row
      gbc_lblMode.gridx = c;
      gbc_lblMode.gridy = r;
      gbc_lblMode.insets = new Insets(5, 5, 5, 5);
      gridPanel.add(b, gbc_lblMode);
    }
    
    // Revalidating lets the newly added components be laid out before the repaint.
    scrollPane.validate();
    gridPanel.repaint();
  }

  // D I A L O G   I N T E R F A C E

  @Override
  public boolean isBusy()
  { return false; }

  @Override
  public String getTitle()
  { return "Patient Search"; }
  
  public boolean isReady()
  { return true; }

  // SyncStateListener interface

  @Override
  public void onSyncStarted()
  {
  }

  @Override
  public void onSyncCompleted()
  {
    // The grid is rebuilt afterwards so that pruned patients disappear from it.
    syncPatients();
    rebuildBatch();
  }

  @Override
  public void onSyncFailed()
  {
    // A failed sync still prunes against whatever ids the database now holds.
    syncPatients();
    rebuildBatch();
  }

  private void syncPatients()
  {
    synchronized (this)
    {
      // Keeps only patients whose id is still in the database: stale entries leave the index map
      // and the tile map, and loadedIds is cut to the same ids so a removed patient can be added
      // again later.
      HashSet uniqueIds = new HashSet(EntityDatabase.getInstance().getUniqueIds(0));
      removeStale(uniqueIds, searchIndex.getIndex());
      removeStale(uniqueIds, tilesByPatient);
      CollectionUtils.retainIn(loadedIds, uniqueIds);
    }
  }

  private void removeStale(HashSet uniqueIds, HashMap map)
  { // applied to both the SearchIndex and the tiles map
    // Stale patients are gathered first and removed after the loop, because removing from a
    // HashMap while iterating its key set throws ConcurrentModificationException.
    Iterator iterator = map.keySet().iterator();
    DataList stale = new DataList();

    while (iterator.hasNext())
    {
      Patient p = (Patient)iterator.next();
      String guid = p.getUniqueId();
      
      if (!uniqueIds.contains(guid))
        stale.add(p);
    }

    int imax = stale.size();
    
    for (int i=0; i<imax; i++)
    {
      map.remove((Patient)stale.get(i));
    }
  }

  // ResultListener interface

  @Override
  public void onResults(DataList list)
  {
    synchronized (this)
    {
      int count = list.size();
      DataList newList = new DataList(count);
      
      DataList ids = EntityDatabase.getInstance().getUniqueIds(0);
      
      // Handles new and existing patients
      for (int i=0; i<count; i++)
      {
        Patient entity = (Patient)list.get(i);
        String guid = entity.getUniqueId();
        
        // b records whether the patient is held locally; it also sets the stored-locally flag
        // below.
        boolean b = ids.contains(guid);
        
        if (b)  // Have to refresh the entity before refreshing the tile
          entity = Patient.findByUniqueId(guid);
        
        if (entity != null)
        {
          // Dropping the tile and the id makes addPatients build a fresh tile for this entity.
          tilesByPatient.remove(entity);
          loadedIds.remove(guid);
          newList.add(entity);
          entity.setStoredLocally(b);
        }
        // Patients that could not be found in the database are skipped
      }

      addPatients(newList);
      
      // The grid is only rebuilt while the panel sits inside a frame.
      if (WidgetUtils.hasFrame((Component) this))
        rebuildBatch();
    }
  }

  // ACTION LISTENER INTERFACE

  @Override
  public void actionPerformed(ActionEvent e)
  {
    // An action from the search field, such as pressing Enter, runs a server search and then moves
    // focus from the field to the results.
    if (e.getSource() == searchField)
    {
      runSearch();
      scrollPane.getViewport().requestFocus(false);
    }
  }

  public static void cacheIcon(String guid, Icon icon, int width, int height)
  {
    // For id g, width 45 and height 45 the key is g_45_45, so each size of an image is cached
    // separately.
    String key = guid+SEPARATOR+Integer.toString(width)+SEPARATOR+Integer.toString(height);
    
    iconCache.put(key, icon);
  }
  
  public static Icon getCachedIcon(String guid, int width, int height)
  {
    String key = guid+SEPARATOR+Integer.toString(width)+SEPARATOR+Integer.toString(height);
    // Null when nothing is cached for that id and size.
    Icon i = (Icon)iconCache.get(key);
    
    return(i);
  }
}
