/*
 * Builds a form from a template's flattened items, one TemplateItemPanel per item in a scrolling
 * column, and records the entered data against a patient. The template must be set through
 * setTemplate or openForEditing before loadTemplate runs, and the patient is stored before any
 * panel is built because each component is attached with it. Saving validates every panel and
 * marks problems with message panels inserted below them; only when none remain does it write the
 * data and audit trail and then hand control back through finish. Button commands, page navigation
 * and the previous-values toggle go through onText, and the favourite checkbox through onSelect.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.WidgetUtils;

/*
  Handles the recording of templates.
 */

public class TemplateRecordScreen extends BaseScreen
                                  implements ShowableScreen, TemplateUniqueIdentifiable, TextListener, Resettable, SelectionListener,
                                             SourceObject, SelectionHandler2
{
   /**
    * Set by loadPatient; openForEditing switches to MODE_AMEND.
    */
   public static final short MODE_CREATE=0;
   public static final short MODE_AMEND=1;

   /**
    * createComponent logs a component whose construction or attach step takes longer than this
    * many milliseconds.
    */
   public static final int TIMING_THRESHOLD_MS=100;

   private Template template=null;
   private Patient patient=null;
   /**
    * Read from preference 10L in loadTemplate and passed on in onSelect; it keeps its previous
    * value when that preference is missing.
    */
   private boolean favourite=false;
   private short mode=MODE_CREATE;
   /**
    * When this is set, finish opens a new screen for this template instead of notifying the
    * listener.
    */
   private Template parentTemplate=null;
   private TemplateChangeListener completionListener=null;

   public TemplateRecordScreen()
   {
      try
      {
         initComponents();
         // Checkbox changes arrive in onSelect.
         favouriteLabel.addDataListener(this);
      }
      catch(Throwable e)
      {
         DiagnosticLog.logException(e);
      }
   }

   private void initComponents()
   {
      // Establish the layout
      columnLayout.setVerticalGap(0);
      columnLayout.setHorizontalGap(0);

      contentPanel.setLayout(columnLayout);
      setLayout(borderLayout);
      add(scrollPane,BorderLayout.CENTER);

      // The cast relies on topPanel's layout being a FlowLayout by default; its items are left
      // aligned.
      FlowLayout L=(FlowLayout)topPanel.getLayout();
      L.setAlignment(FlowLayout.LEFT);
      topPanel.add(favouriteLabel);
      add(topPanel,BorderLayout.NORTH);

      // Establish the basic labels
      favouriteLabel.setText("Favourite template");
      favouriteLabel.setSourceProperty("Favourite");
   }
   private final BorderLayout borderLayout=new BorderLayout(0,0);

   // General stuff
   private final ColumnWrapLayout columnLayout=new ColumnWrapLayout();
   private final BasePanel contentPanel=new BasePanel();
   private final AnimatedScrollPane scrollPane=new AnimatedScrollPane(contentPanel,
                                                                      ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                                      ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
   // Stuff in the top panel
   private final BasePanel topPanel=new BasePanel();
   private final DataCheckBox favouriteLabel=new DataCheckBox();

   // The panel that contains the previous entered values
   private PreviousValuesPanel previewPanel=new PreviousValuesPanel();

   @Override
   public void loadPatient(Patient patient)
   {
      // Starts a fresh create session with a new, hidden previous-values panel for the patient,
      // and the same panel is given to every item through the selection handler.
      mode=MODE_CREATE;
      previewPanel=new PreviousValuesPanel();
      previewPanel.setPatient(patient);
      previewPanel.setVisible(false);
      loadTemplate(patient,new TemplateSelectionHandler(previewPanel));
   }

   public void loadTemplate(Patient patient, TemplateSelectionHandler onSelect)
   {
      // Must be stored before buildComponents, since createComponent attaches each item with
      // this.patient.
      this.patient=patient;

      // template is dereferenced here, so it has to be set first.
      DataList components=template.getFlattenedItems();

      if (hasDependencies(components))
      {
         // The warning heading goes in front of the items, at index 0.
         addDependencyWarning(components);
      }

      // A template with duplicate items is not built: the whole item list, including any
      // dependency warning, is replaced by a single heading.
      if (template.hasDuplicateItems())
      {
         String message="<HTML>This template is invalid and cannot be used to record data.<BR>"+
                        "This can happen if a template has been imported from a file that has been manually amended.<BR>"+
                        "To resolve this you need to amend the template using the template designer in SystmOne.</HTML>";
         Heading heading=new Heading();
         heading.setText(message);
         components.clear();
         components.add(heading);
      }

      buildComponents(onSelect,components);

      // The favourite row stays hidden until setEditable(true).
      topPanel.setVisible(false);

      // Set the favourites label
      String UID=template.getTemplateUniqueId();
      Preference p=Session2.getPreference(10L);
      if (p !=null)
      {
         // The template counts as favourite when its unique id is in the preference's list.
         favourite=p.getList().contains(UID);
      }
   }

   /**
    * True as soon as any item has a dependency mode other than -1.
    */
   private boolean hasDependencies(DataList components)
   {
      for(int i=0;i<components.size();i++)
      {
         TemplateComponent c=(TemplateComponent)components.get(i);
         if (c.getDependencyMode()!=-1)
         {
            return true;
         }
      }
      return false;
   }

   private void addDependencyWarning(DataList components)
   {
      String message="<HTML><h2><B>This template contains component dependencies,"+
                     " which are not currently supported on Mobile Working.</B></h2></HTML>";
      Heading heading=new Heading();
      heading.setText(message);
      components.add(0,heading);
   }

   /**
    * Items for which createComponent gives null get no panel. After all panels exist,
    * pickDiagnoses on each component's entity selects items from the full list, and every built
    * component whose entity is among them gets that component as parent; a component can receive
    * setParent more than once, in list order.
    */
   private void buildComponents(TemplateSelectionHandler onSelect, DataList components)
   {
      DataList tcs=new DataList();
      for(int i=0,count=components.size();i<count;i++)
      {
         TemplateComponent2 templateComponent=createComponent((TemplateComponent)components.get(i));
         if (templateComponent !=null)
         {
            TemplateItemPanel itemPanel=new TemplateItemPanel();
            itemPanel.setComponent(templateComponent);
            contentPanel.add(itemPanel);
            itemPanel.addSelectionHandler(onSelect);
            tcs.add(templateComponent);
         }
      }

      // Hook up any parents
      int max=tcs.size();
      // Compares every pair of built components, so the cost grows with the square of their count.
      for(int i=0;i<max;i++)
      {
         TemplateComponent2 tc=(TemplateComponent2)tcs.get(i);
         DataList items=tc.getEntity().pickDiagnoses(components);
         if (DataList.isNullOrEmpty(items))
         {
            continue;
         }

         for(int j=0;j<max;j++)
         {
            TemplateComponent2 candidate=(TemplateComponent2)tcs.get(j);
            if (items.contains(candidate.getEntity()))
            {
               candidate.setParent(tc);
            }
         }
      }
   }

   /**
    * Amend mode puts contentPanel directly in the centre in place of the scroll pane, so the form
    * is not scrolled; refreshLayout applies the swap.
    */
   public void openForEditing(Template template, Patient patient, TemplateSelectionHandler onSelect)
   {
      this.template=template;
      mode=MODE_AMEND;
      loadTemplate(patient,onSelect);
      remove(scrollPane);
      add(contentPanel,BorderLayout.CENTER);
      refreshLayout();
   }

   /**
    * Maps the item's tag name to a panel type, attaches the panel to the item and patient, and
    * times both steps. TemplateBody gives null and so no panel; an unrecognised tag is logged and
    * still shown, as a MissingTemplateElementPanel.
    */
   private TemplateComponent2 createComponent(TemplateComponent item)
   {
      TemplateComponent2 component=null;
      String tagName=item.getName();
      FuzzyDate start=FuzzyDate.now();

      if (tagName.equals("TemplateBody"))
      {
         component=null;
      }
      else if (tagName.equals("Page"))
      {
         component=new ColoredLabelPanel();
      }
      else if (tagName.equals("CTV3Date"))
      {
         component=new EventDateScreen();
      }
      else if (tagName.equals("CTV3Notes"))
      {
         component=new NotesScreen();
      }
      else if (tagName.equals("CTV3SelectList"))
      {
         // May be null when the list kind is not recognised.
         component=createListComponent(item);
      }
      else if (tagName.equals("Line"))
      {
         component=new EntityPanel();
      }
      else if (tagName.equals("CTV3LimitedSelection"))
      {
         component=new ReadCodePanel();
      }
      else if (tagName.equals("CTV3Numerical"))
      {
         component=new NumericRangePanel();
      }
      else if (tagName.equals("CTV3ScoredAssessment"))
      {
         component=new QuestionnairePanel();
      }
      else if (tagName.equals("CTV3TickBox"))
      {
         component=new TextReadCodePanel();
      }
      else if (tagName.equals("BmiCalculator"))
      {
         component=new BmiPanel();
      }
      else if (tagName.equals("MedicalDrawing"))
      {
         MedicalDrawingScreen drawingScreen=new MedicalDrawingScreen();
         // The drawing screen gets mode 1 and this screen as its content pane.
         drawingScreen.setMode((short)1);
         drawingScreen.setContentPane(this);
         component=drawingScreen;
      }
      else if (tagName.equals("Heading"))
      {
         component=new SingleLinePanel();
      }
      else if (tagName.equals("ActionsGroup"))
      {
         component=new ActionListPanel();
      }
      else if (tagName.equals("ViewLatestVersion"))
      {
         component=new LatestVersionPanel();
      }
      else if (tagName.equals("Hyperlink"))
      {
         component=new EntityLinkPanel();
      }
      else if (tagName.equals("Image"))
      {
         component=new ImageItemPanel();
      }
      else if (tagName.equals("CTV3QualifierList"))
      {
         component=new QualifierSelectionPanel();
      }
      else
      {
         DiagnosticLog.logWithHeader("Got component with name "+tagName);
         component=new MissingTemplateElementPanel();
      }
      FuzzyDate end1=FuzzyDate.now();

      if (component!=null)
      {
         component.attachTo(item,patient);
      }
      FuzzyDate end2=FuzzyDate.now();

      // Log if slow
      long construct=FuzzyDate.millisBetween(start,end1);
      long init=FuzzyDate.millisBetween(end1,end2);
      // Example: 20 ms to construct and 150 ms to attach logs the line, since 150 exceeds the 100
      // ms threshold; 100 ms for both steps does not.
      if (construct>TIMING_THRESHOLD_MS || init>TIMING_THRESHOLD_MS)
      {
         String uniqueId=getTemplateUniqueId();
         Log.info("Took "+construct+" ms to construct component and "+init+" ms to init for tagName "+tagName+
                                                                                                " and templateUID "+uniqueId);
      }
      return component;
   }

   private TemplateComponent2 createListComponent(TemplateComponent item)
   {
      DataPanel dp=null;
      // The item must be a CTV3SelectList. Combo is checked first, then radio, then check box, and
      // the first match wins.
      CTV3SelectList tcs=(CTV3SelectList)item;

      if (tcs.isCombo())
      {
         dp=new SingleReadCodePanel();
      }
      else if (tcs.isRadio())
      {
         dp=new ReadCodeSelectionPanel();
      }
      else if (tcs.isCheckBox())
      {
         dp=new MultiReadCodePanel();
      }
      else
      {
         // No panel is created, so buildComponents skips this item.
         DiagnosticLog.logErrorMessage("Unexpected list type "+tcs);
      }
      return(TemplateComponent2)dp;
   }

   @Override
   public void unInit()
   {
      // Cleared first; getAuditDescription copes with the null by reporting "No template".
      template=null;
      Component components[]=contentPanel.getComponents();
      for(int i=0;i<components.length;i++)
      {
         Component component=components[i];
         if (component instanceof TemplateItemPanel)
         {
            TemplateItemPanel tip=(TemplateItemPanel)component;
            // Each item panel's listeners are cleared before the content panel un-initialises and
            // removes its children.
            tip.clearListeners();
         }
      }
      contentPanel.unInitAndRemoveAll();
      super.unInit();
   }

   @Override
   public DataList getPatientActionButtons()
   {
      DataList buttons=new DataList();
      final String path="res\\windows\\patientRecord\\";

      // The title buttons
      Icon save=IconFactory.effectIcon(path,"templates.png",false,false,IconFactory.okColor,null);
      // Cancel uses the same image as Save, tinted with the alert colour instead of the ok colour.
      Icon clear=IconFactory.effectIcon(path,"templates.png",false,false,IconFactory.alertColor,null);
      ActionButton saveButton=new ActionButton();
      saveButton.setText("<HTML>Save<BR>Changes</HTML>");
      // Each action command here must match a branch of onText.
      saveButton.setActionCommand("Save Changes");
      saveButton.setIcon(save);
      buttons.add(saveButton);
      ActionButton cancelButton=new ActionButton();
      cancelButton.setText("<HTML>Cancel<BR>Changes</HTML>");
      cancelButton.setActionCommand("Cancel Changes");
      cancelButton.setIcon(clear);
      buttons.add(cancelButton);

      Icon forward=IconFactory.plainIcon(path,"Forward.png");
      Icon back=IconFactory.plainIcon(path,"Back.png");
      Icon navigate=IconFactory.plainIcon(path,"Navigate.png");
      // Null entries are placed between the button groups.
      buttons.add(null);

      addButton("<HTML>Navigate</HTML>","Navigate",navigate,buttons);
      addButton("<HTML>Next<BR>Page</HTML>","Next Page",forward,buttons);
      addButton("<HTML>Previous<BR>Page</HTML>","Previous Page",back,buttons);

      buttons.add(null);

      TitleButton donor=new TitleButton();
      Icon resole=IconFactory.plainIcon(path,"templatePreviousValues.png");
      donor.setSelected(false);
      donor.setFlatStyle(true);
      donor.setHighlighted(true);
      donor.setText("<HTML>Previous<BR>Values</HTML>");
      // Handled in onText by flipping the previous-values panel's visibility.
      donor.setActionCommand("TogglePreviousValues");
      donor.setIcon(resole);
      buttons.add(donor);

      return buttons;
   }

   // TextListener implementation
   @Override
   public void onText(String command)
   {
      if (command.equals("Cancel Changes"))
      {
         finish(false);
      }
      else if (command.equals("Save Changes"))
      {
         // isEmpty returns true only when validation found no errors; then clear records the data
         // and the screen finishes as saved. Otherwise the error panels stay on screen and nothing
         // is written.
         if (isEmpty())
         {
            clear();
            finish(true);
         }
      }
      else if (command.equals("Navigate"))
      {
         showSummary();
      }
      else if (command.equals("Next Page"))
      {
         // Next page scans forward, and previous page scans the same children in reverse.
         moveToPage(false);
      }
      else if (command.equals("Previous Page"))
      {
         moveToPage(true);
      }
      else if (command.equals("TogglePreviousValues"))
      {
         boolean vis=previewPanel.isVisible();
         previewPanel.setVisible(!vis);
      }
      else
      {
         DiagnosticLog.logErrorMessage("Unexpected action "+command);
      }
   }

   /**
    * Scans the content panel's children in display order, or reversed for up. The first item panel
    * not outside the viewport marks the current page; after that, the first page label (a
    * ColoredLabelPanel) lying outside the viewport is scrolled to. Example going down: with items
    * 3 to 6 visible and a page label at item 9, it scrolls to item 9. With no such label it
    * scrolls to the last item panel scanned, which is the end going down and the start going up.
    */
   private void moveToPage(boolean up)
   {
      DataList components=new DataList(contentPanel.getComponents());

      if (up)
      {
         components.reverse();
      }

      boolean lastPage=false;
      boolean foundScroll=false;
      TemplateItemPanel panel=null;

      for(int i=0,count=components.size();i<count;i++)
      {
         Component c=(Component)components.get(i);
         if (c instanceof TemplateItemPanel)
         {
            TemplateItemPanel tip=(TemplateItemPanel)c;
            panel=tip;

            if (!lastPage && !scrollPane.isComponentOutside(tip))
            {
               // We have to make sure we have come across component that largely visible before we seek the next
               // label, rather than prematurely scrolling to the first label encountered
               lastPage=true;
            }

            TemplateComponent2 tc=tip.getTemplateComponent();

            if (lastPage &&
                tc instanceof ColoredLabelPanel)
            {
               // We want to know the page following the current page, so
               // once we get to the page that is beyond the edge of the window
               // we're done
               if (scrollPane.isComponentOutside(tip))
               {
                  scrollPane.scrollToComponent(tip);
                  foundScroll=true;
                  break;
               }
            }
         }
      }

      if (!foundScroll && !CollectionUtils.isEmpty((Collection)components))
      {
         // No new position found so scroll to the end
         scrollPane.scrollToComponent(panel);
      }
   }

   /**
    * There are three outcomes. With a parent template, a new record screen for it is shown,
    * carrying the same completion listener. Otherwise a set listener is told the template changed
    * when saved, or was cleared when cancelled. With neither, the favourite templates screen is
    * shown.
    */
   private void finish(boolean saved)
   {
      PatientRecordScreen prs=MainWindow.getPatientRecordScreen();

      // If this screen was pushed on top of another
      if (parentTemplate!=null)
      {
         // Make the parents next screen current
         TemplateRecordScreen trs=new TemplateRecordScreen();
         trs.setTemplate(parentTemplate);
         trs.setCompletionListener(completionListener);
         prs.showScreen(trs);
      }
      else
      {
         // If the caller gave us a listener...
         if (completionListener!=null)
         {
            if (saved)
            {
               completionListener.onTemplateChanged(template);
            }
            else
            {
               completionListener.onTemplateCleared();
            }
         }
         else
         {
            prs.showScreenOfClass(FavouriteTemplatesScreenDescriptor.class);
         }
      }
   }

   /**
    * Gathers the entity of each item panel, skipping nulls, and shows them in a NavigationPanel
    * with this screen as handler; picking an entry comes back through onEvent.
    */
   private void showSummary()
   {
      DataList entities=new DataList();
      DataList components=getTemplateComponents();
      for(int i=0,count=components.size();i<count;i++)
      {
         TemplateItemPanel tip=(TemplateItemPanel)components.get(i);
         TemplateComponent2 component=tip.getTemplateComponent();
         TemplateComponent entity=component.getEntity();
         if (entity!=null)
         {
            entities.add(entity);
         }
      }

      NavigationPanel np=new NavigationPanel();
      np.showItems(entities,this);
      WidgetUtils.showPanel(np);
      // onBeforeShow is called after the panel has been shown.
      np.onBeforeShow();
   }

   /**
    * Removes message panels left by an earlier save attempt so they do not pile up. getComponents
    * returns an array, so removing children while looping over it is allowed.
    */
   private void removeInfoMessages()
   {
      for(Component c : contentPanel.getComponents())
      {
         if (c instanceof ErrorMessagePanel)
         {
            contentPanel.remove(c);
         }
      }
   }

   private DataList getTemplateComponents()
   {
      Component components[]=contentPanel.getComponents();
      int count=components.length;
      DataList items=new DataList();

      for(int i=0;i<count;i++)
      {
         Component component=components[i];
         if (component instanceof TemplateItemPanel)
         {
            items.add((TemplateItemPanel)component);
         }
      }
      return items;
   }

   @Override
   public boolean isEmpty()
   {
      // Validation starts from scratch on every call.
      removeInfoMessages();

      DataList panels=getTemplateComponents();
      boolean hasError=false;
      for(int i=0,count=panels.size();i<count;i++)
      {
         TemplateItemPanel tip=(TemplateItemPanel)panels.get(i);
         TemplateComponent2 component=tip.getTemplateComponent();
         // The |= still evaluates the call for every panel, so each one gets its messages instead
         // of checking stopping at the first error.
         hasError|=validateComponent(tip,component);
      }

      if (hasError)
      {
         // Lays out the newly inserted message panels before the dialog appears.
         validate();
         String message="There are some errors that need resolving before the template can be saved.";
         WidgetUtils.showMessage(message);
         return false;
      }

      return true;
   }

   /**
    * Collects messages for one component; any message counts as an error, and an ErrorMessagePanel
    * holding all of them is inserted directly after the item panel.
    */
   private boolean validateComponent(TemplateItemPanel tip, TemplateComponent2 component)
   {
      boolean hasError=false;

      DataList infoMessages=null;

      if (component.isRequired())
      {
         infoMessages=component.getReadCodes();
      }

      // Non-required components, or a null read-code list, start from an empty list.
      if (infoMessages==null)
      {
         infoMessages=new DataList();
      }

      String notes=component.getNotes();
      FuzzyDate date=component.getDEvent();

      // For a component that will not be saved, entered notes or a changed date produce warnings
      // that the data will be discarded.
      if (!component.isRequired())
      {
         // Is there any data?  If so, let the user know its going to be discarded
         if (!StringUtils.isBlank(notes))
         {
            infoMessages.add("There are notes recorded that will not be saved.");
         }
         if (date!=null)
         {
            infoMessages.add("The date has been changed but nothing will be added to the patient record from this component.");
         }
      }

      if (!component.isRequired() &&
          component.isAnswered() )
      {
         infoMessages.add("This is a mandatory field.");
      }

      if (!CollectionUtils.isEmpty((Collection)infoMessages))
      {
         hasError=true;
         ErrorMessagePanel emp=new ErrorMessagePanel();
         emp.setMessages(infoMessages);
         WidgetUtils.insertAfter(emp,tip);
      }
      return hasError;
   }

   /**
    * Writes the template record and an audit for every component whose isRequired is true; patient
    * and template must both be set.
    */
   @Override
   public void clear()
   {
      // Record the event in the audit
      patient.recordTemplate(template);

      // Put the data into the audit trail
      DataList panels=getTemplateComponents();
      int count=panels.size();

      // The snapshot is taken before any audit, so the later difference holds only read codes
      // added during this save. Example: {A, B} before and {A, B, C} after gives [C] for the
      // pairer.
      ValueSet originalEntities=new ValueSet(patient.getReadCodes());

      for(int i=0;i<count;i++)
      {
         TemplateItemPanel tip=(TemplateItemPanel)panels.get(i);
         TemplateComponent2 component=tip.getTemplateComponent();

         boolean saved=component.isRequired();

         if (saved)
         {
            component.recordAudit(patient);
         }
      }

      // Find any diagnoses added to the patient record during template stuff and explicitly
      // relate them to the event through which they were entered.
      if (ClientProperties.getBoolean(ConfigKey.SET_KEY_PARENT_SYSTOLIC_DIAGNOSIS_FOR_BPS))
      {
         ValueSet postEntities=new ValueSet(patient.getReadCodes());
         DataList newItems=CollectionUtils.difference(postEntities,originalEntities);
         BloodPressurePairer.registerParentDiagnosis(newItems,patient);
      }
      // The patient's template cache is cleared last, after all audits are recorded.
      patient.clearTemplateCache();
   }

   @Override
   public String getScreenTitle()
   {
      return template.getName2();
   }

   public Template getTemplate()
   {
      return template;
   }

   public void setTemplate(Template template)
   {
      this.template=template;
   }

   @Override
   public String getTemplateUniqueId()
   {
      return template.getTemplateUniqueId();
   }

   /**
    * Scrolls each item panel holding this exact component instance into view; no panel is removed.
    */
   public void removeComponent(TemplateComponent2 component)
   {
      DataList panels=getTemplateComponents();
      for(int i=0,count=panels.size();i<count;i++)
      {
         TemplateItemPanel tip=(TemplateItemPanel)panels.get(i);
         if (tip.getTemplateComponent()==component)
         {
            scrollPane.ensureVisible(tip);
         }
      }
   }

   @Override
   public boolean isReadOnly4()
   {
      return true;
   }

   @Override
   public void setEditable(boolean editable)
   {
      // Shows or hides the favourite checkbox row, which loadTemplate hides.
      topPanel.setVisible(editable);
   }

   public boolean getFavourite()
   {
      return favourite;
   }

   public void setFavourite(boolean favourite)
   {
      this.favourite=favourite;
   }


   public short getMode()
   {
      return mode;
   }

   public void setMode(short mode)
   {
      this.mode=mode;
   }

   public Template getParentTemplate()
   {
      return parentTemplate;
   }

   public void setParentTemplate(Template parentTemplate)
   {
      this.parentTemplate=parentTemplate;
   }

   public TemplateChangeListener getCompletionListener()
   {
      return completionListener;
   }

   public void setCompletionListener(TemplateChangeListener completionListener)
   {
      this.completionListener=completionListener;
   }

   // SelectionListener implementation
   @Override
   public void onSelect(DataConnect dc)
   {
      // Only the favourite checkbox is expected. The stored favourite flag is passed to
      // Template.setTemplateAvailability under the same preference key 10L that loadTemplate
      // reads.
      if (dc==favouriteLabel)
      {
         Template.setTemplateAvailability(template,favourite,10L);
      }
      else
      {
         DiagnosticLog.logErrorMessage("Unexpected dci "+dc);
      }
   }

   /**
    * Callback from the navigation panel: scrolls to the first item panel whose entity is the very
    * same object as item.
    */
   @Override
   public void onEvent(TemplateComponent item)
   {
      DataList panels=getTemplateComponents();
      for(int i=0,count=panels.size();i<count;i++)
      {
         TemplateItemPanel tip=(TemplateItemPanel)panels.get(i);
         TemplateComponent2 component=tip.getTemplateComponent();
         if (item==component.getEntity())
         {
            scrollPane.scrollToComponent(tip);
            break;
         }
      }
   }

   @Override
   public Border getDefaultBorder()
   {
      return BorderFactory.createEmptyBorder(0,0,0,0);
   }

   /**
    * Returns whichever previous-values panel loadPatient created last.
    */
   @Override
   public BasePanel getSouthPanel()
   {
      return previewPanel;
   }

   @Override
   public String getAuditDescription()
   {
      // Also works after unInit, when template is null.
      if (template==null)
      {
         return "No template";
      }
      else
      {
         return template.getName2();
      }
   }
}
