/*
 * Lists the templates a patient can record as tiles in a two-column grid, filtered and ordered by
 * the text in the search field. Templates are filed in templatesByName under their lower-cased
 * display name, and each Template gets one cached tile in viewsByTemplate that is reused across
 * redraws. Updates come from entity-database results and from re-reading the latest templates of
 * each listed type on deactivation; both remove a template by unique id before adding it back, and
 * refreshResults rebuilds the grid from the two maps. loadPatient registers with the entity
 * database, and unInit deregisters, disposes the tiles and drops the cache.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class TemplateListScreen extends BaseScreen implements DocumentListener, TextListener, SourceObject, ResultListener,
                                                              ActivityListener
{
   /**
    * Tiles per grid row; refreshResults takes each tile's column and row from a running cell
    * count, modulo and divided by this.
    */
   private static final int COLUMNS=2;

   /**
    * Maps a lower-cased display name to a DataList of the Templates sharing it; a bucket can
    * become empty after removeTemplate but keeps its key.
    */
   private HashMap templatesByName=new HashMap();
   /**
    * Maps a Template to its tile. unInit sets this to null; onActivate treats null as not loaded,
    * and loadPatient recreates both maps when either is null.
    */
   private HashMap viewsByTemplate=new HashMap();

   private Patient patient=null;
   private String search="";
   private TemplateChangeListener completionListener=null;


   public TemplateListScreen()
   {
      try
      {
         initComponents();
         searchPanel.setOpaque(false);
         topPanel.setOpaque(false);
         refreshBar.setOpaque(false);
         searchField.addDocumentListener3(this);
         // Hidden until setEditable(true) shows the refresh row.
         refreshBar.setVisible(false);
      }
      catch (Throwable t)
      {
         // Any failure while building the widgets is logged rather than thrown, so the screen
         // still constructs.
         DiagnosticLog.logException(t);
      }
   }

   private void initComponents()
   {
      resultsPanel.setLayout(gridBagLayout);
      resultsPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);

      setLayout(borderLayout);

      topPanel.setLayout(new ColumnWrapLayout(0,0,2,true,false));
      topPanel.add(refreshBar);
      topPanel.add(searchPanel);
      refreshBar.add(refreshButton);
      searchPanel.setPreferredSize(new Dimension(1,50));

      add(topPanel,BorderLayout.NORTH);
      searchPanel.setLayout(new BorderLayout(0,0));
      searchField.setSavedText("Search");
      searchField.setSourceProperty("Search");
      searchPanel.add(searchField,BorderLayout.CENTER);
      refreshButton.setText("Refresh");
      add(resultsScrollPane,BorderLayout.CENTER);
   }

   /**
    * These final fields are initialised before the constructor body runs, so initComponents can
    * use them even though they are declared below it.
    */
   private final GridBagLayout gridBagLayout=new GridBagLayout();
   private final BorderLayout borderLayout=new BorderLayout(0,0);
   private final BasePanel resultsPanel=new BasePanel();
   private final AnimatedScrollPane resultsScrollPane=new AnimatedScrollPane(resultsPanel,
                 ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                 ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   private final BasePanel searchPanel=new BasePanel();
   final DataTextField searchField=new DataTextField(true);
   private final ScreenButton refreshButton=new ScreenButton();

   private final BasePanel topPanel=new BasePanel();
   private final BasePanel refreshBar=new BasePanel();


   @Override
   public void loadPatient(Patient patient)
   {
      if (templatesByName==null || viewsByTemplate==null)
      {
         templatesByName=new HashMap();
         viewsByTemplate=new HashMap();
      }
      // Registers for entity results, which arrive in onResults; unInit removes the same
      // registration with the same argument.
      EntityDatabase.getInstance().addListener(this,4);
      this.patient=patient;
      TemplateListScreen owner=this;
      // Target and owner are both this screen, and the wait dialog is deferred to a later pass of
      // the Swing event queue rather than shown inside this call.
      SwingUtilities.invokeLater(new ScreenInitTask(this,owner));
   }

   @Override
   public void unInit()
   {
      EntityDatabase.getInstance().removeListener(this,4);
      if (viewsByTemplate!=null)
      {
         // Each cached tile is un-initialised before the cache is dropped.
         for(FavouriteTemplateTile tile : ((Collection<FavouriteTemplateTile>)viewsByTemplate.values()))
         {
            tile.unInit();
         }
      }
      viewsByTemplate=null;
      patient=null;
      super.unInit();
   }

   @Override
   public String getScreenTitle()
   {
      return "Record New "+getTypeDescription();
   }

   // DocumentListener implementation
   @Override
   public void insertUpdate(DocumentEvent e)
   {
      // Every kind of edit to the search text (insert, removal or attribute change) redraws the
      // grid.
      refreshResults();
   }

   @Override
   public void removeUpdate(DocumentEvent e)
   {
      refreshResults();
   }

   @Override
   public void changedUpdate(DocumentEvent e)
   {
      refreshResults();
   }

   public Patient getPatient()
   {
      return patient;
   }

   public void setPatient(Patient patient)
   {
      this.patient=patient;
   }

   /**
    * Rebuilds the grid from scratch: names are ranked against the current search text, then every
    * template in each ranked bucket gets its cached or new tile, placed left to right and row by
    * row.
    */
   private void refreshResults()
   {
      String search=searchField.getText();
      DataList ranked=CollectionUtils.rankByKeywords(templatesByName.keySet(),search);
      resultsPanel.removeAll();
      int cell=0;
      for(int i=0,count=ranked.size(); i<count; i++)
      {
         String name=(String)ranked.get(i);
         DataList templates=(DataList)templatesByName.get(name);
         for(int j=0,tcount=templates.size(); j<tcount; j++)
         {
            FavouriteTemplateTile view=getView((Template)templates.get(j));
            GridBagConstraints gbcs=new GridBagConstraints();
            gbcs.anchor=GridBagConstraints.NORTHWEST;

            // Example: the sixth tile has cell 5, giving column 5%2=1 and row 5/2=2.
            int x=cell%COLUMNS;
            int y=cell/COLUMNS;
            gbcs.gridx=x;
            gbcs.gridy=y;
            gbcs.insets=new Insets(4,4,4,4);
            resultsPanel.add(view,gbcs);
            cell++;
         }
      }
      // Built from the type description, so a description of "Form" gives "There are no forms
      // found."; it is set as ghost text whether or not any tiles were added.
      String message="There are no "+getTypeDescription().toLowerCase()+"s found.";
      resultsPanel.setGhostText(message);
      // validate and repaint make the replaced children show at once.
      validate();
      repaint();
   }

   public String getSearch()
   {
      return search;
   }

   public void setSearch(String search)
   {
      this.search=search;
   }

   public TemplateChangeListener getCompletionListener()
   {
      return completionListener;
   }

   public void setCompletionListener(TemplateChangeListener completionListener)
   {
      this.completionListener=completionListener;
   }

   // ActivityListener implementation
   @Override
   public void onDeactivate()
   {
      // Re-reads the latest templates for every listed type and re-files each one; removal comes
      // first so a template already held is not listed twice. The grid itself is only redrawn
      // later, by onActivate or onResults.
      DataList templates=new DataList();
      DataList types=getTypes();
      for(int i=0; i<types.size(); i++)
      {
         templates.addAll(Template.getLatestByType(types.getInt(i)));
      }
      for(int i=0; i<templates.size(); i++)
      {
         removeTemplate((Template)templates.get(i));
         addTemplate((Template)templates.get(i));
      }
   }

   private void addTemplate(Template t)
   {
      // Templates of other types, or not available for the current patient, are not filed.
      if (!isTemplateListed(t))
      {
         return;
      }
      // Keys are lower-cased, so names differing only in case share one bucket.
      String displayName=t.getName2().toLowerCase();
      DataList templates=(DataList)templatesByName.get(displayName);
      if (templates==null)
      {
         templates=new DataList();
         templatesByName.put(displayName,templates);
      }
      templates.add(t);
   }

   /**
    * A template is listed only when its type is among getTypes and it is available for the current
    * patient.
    */
   protected boolean isTemplateListed(Template t)
   {
      int type=t.getType();
      if (!getTypes().containsInt(type))
      {
         return false;
      }
      if (!t.isAvailableFor(patient))
      {
         return false;
      }
      return true;
   }

   /**
    * Drops at most one entry per bucket whose unique id matches. Every bucket is scanned, so a
    * template whose name changed also leaves its old bucket; the break ends the index loop right
    * after the removal shifts the list.
    */
   private void removeTemplate(Template t)
   {
      String UID=t.getTemplateUniqueId();
      for(String key : ((Set<String>)templatesByName.keySet()))
      {
         DataList templates=(DataList)templatesByName.get(key);
         for(int j=0; j<templates.size(); j++)
         {
            Template template=(Template)templates.get(j);
            if (template.getTemplateUniqueId().equals(UID))
            {
               templates.remove(template);
               break;
            }
         }
      }
   }

   /**
    * A tile is created once per Template object, with 350 passed to loadTemplate, and is wired to
    * the completion listener current at that moment; later setCompletionListener calls do not
    * reach tiles already cached.
    */
   private FavouriteTemplateTile getView(Template template)
   {
      FavouriteTemplateTile tile=(FavouriteTemplateTile)viewsByTemplate.get(template);
      if (tile==null)
      {
         tile=new FavouriteTemplateTile();
         tile.loadTemplate(template,350);
         tile.setCompletionListener(completionListener);
         viewsByTemplate.put(template,tile);
         tile.setButtonVisible(true);
      }
      return tile;
   }

   @Override
   public void onActivate()
   {
      // Null after unInit until loadPatient runs again.
      if (viewsByTemplate==null)
      {
         return;
      }
      refreshResults();
      resultsPanel.revalidate();
   }

   public DataList getTypes()
   {
      // Only type 0; onDeactivate, isTemplateListed and refreshFromServer all work from this list,
      // and getTypeDescription describes the same type.
      return DataList.ofInts(new int[]{0});
   }

   public String getTypeDescription()
   {
      return Template.describeType(0);
   }

   @Override
   public DataList getPatientActionButtons()
   {
      DataList buttons=new DataList();
      final String path="res\\windows\\patientRecord\\";

      // The title buttons
      Icon back=IconFactory.plainIcon(path,"Back.png");
      ActionButton backButton=new ActionButton();
      backButton.setText("<HTML>Back</HTML>");
      // Matches the "Back" branch of onText.
      backButton.setActionCommand("Back");
      backButton.setIcon(back);
      buttons.add(backButton);

      return buttons;
   }

   // TextListener implementation
   @Override
   public void onText(String command)
   {
      // Commands come from the Refresh button and the Back action button; any other command is
      // logged.
      if (command.equals("Refresh"))
      {
         refreshFromServer();
      }
      else if (command.equals("Back"))
      {
         goHome();
      }
      else
      {
         DiagnosticLog.logErrorMessage("Unexpected actionCommand "+command);
      }
   }

   public void refreshFromServer()
   {
      // With no connection the user is told, and no jobs are queued.
      if (!ApiRequests.canSendMessages())
      {
         WidgetUtils.showMessageAt((Component)this,"You cannot refresh because there is no network connection available.");
         return;
      }

      DataList types=getTypes();
      for(int i=0; i<types.size(); i++)
      {
         int type=types.getInt(i);
         // One download job per listed type, put at the front of the job queue so it runs ahead of
         // jobs already waiting.
         JobQueue.getInstance().enqueueFront(new TemplateDownloadJob(type));
      }
   }

   // ResultListener implementation
   @Override
   public void onResults(DataList results)
   {
      // Each Template result is re-filed by unique id, and its cached tile, matched by unique id
      // rather than by object, is un-initialised and dropped so that getView builds a fresh one.
      // Results that are not templates are ignored, and the grid is redrawn once after the whole
      // batch.
      for(int i=0,count=results.size(); i<count; i++)
      {
         Entity item=(Entity)results.get(i);
         if (item instanceof Template)
         {
            Template template=(Template)item;
            String UID=template.getTemplateUniqueId();
            removeTemplate(template);
            addTemplate(template);

            // Remove a stale view from the cache if one exists
            Set views=viewsByTemplate.keySet();
            // The keys are copied first so the map can be changed while looping.
            DataList vl=new DataList(views);
            for(int k=0, vlCount=vl.size(); k<vlCount; k++)
            {
               Template t=(Template)vl.get(k);
               if (t.getTemplateUniqueId().equals(UID))
               {
                  FavouriteTemplateTile stale=(FavouriteTemplateTile)viewsByTemplate.remove(t);
                  if (stale!=null)
                  {
                     stale.unInit();
                  }
                  break;
               }
            }
         }
      }
      refreshResults();
   }

   @Override
   public boolean isReadOnly4()
   {
      return true;
   }

   @Override
   public void setEditable(boolean editable)
   {
      // Shows or hides the refresh row; validate lays out the top panel again.
      refreshBar.setVisible(editable);
      validate();
   }

   public boolean isSearchScreen()
   {
      return true;
   }
}
