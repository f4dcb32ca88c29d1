/*
 * Summary screen listing a patient's allergies and the medications owned by the unit, with buttons
 * that open the acute prescribing, allergy, other-medication and history screens. loadPatient
 * rebuilds the whole display on every call. It clears the reused panels, splits the medications
 * into three lists and the allergies into two, and fills a titled section panel for each non-empty
 * list. It then adds only those sections to contentPanel, allergies first. The strings compared in
 * onText are the same as the button texts, and only "Prescribe Acute" is gated by the access
 * check.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class PrescribingScreen extends BaseScreen implements TextListener
  {
  /**
   * A layout failure is logged, not rethrown, so the screen can still be shown with only part of
   * its layout built.
   */
  public PrescribingScreen()
    {
    try
      {
      buildLayout();   
      }
    
    catch (Exception e)
      {
      DiagnosticLog.logException(e);
      }
    }


  private void buildLayout()
    {
    this.setLayout(new BorderLayout() );
    this.add(scrollPane,BorderLayout.CENTER);
    
    container.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    contentPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    headerPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    
    // The button row sits in the NORTH slot outside the scroll pane, so it stays fixed while the
    // medication list scrolls beneath it.
    add(buttonRow,BorderLayout.NORTH);
    buttonRow.add(allergyButton);
    buttonRow.add(acutePrescribeButton);
    buttonRow.add(otherMedicationButton);
    buttonRow.add(medicationHistoryButton);
    buttonRow.setOpaque(false);
    
    
     container.setLayout(new BorderLayout() );
     
     contentPanel.setGhostText("There are no drug sensitivities, allergies or current medications recorded.");
     // The header holds only the secondary-care notice, placed above the section panels inside the
     // scrolled container.
     container.add(headerPanel,BorderLayout.NORTH);
     container.add(contentPanel, BorderLayout.CENTER);
     
     contentPanel.setLayout(new ColumnWrapLayout() );
     headerPanel.setLayout(new ColumnWrapLayout() );
     headerPanel.add(noticeLabel);
     
     
     currentMedicationsPanel.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
     currentMedicationsPanel.setLayout(new ColumnWrapLayout() );
     
     allergiesPanel.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
     allergiesPanel.setLayout(new ColumnWrapLayout() );
     
     otherMedicationsPanel.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
     otherMedicationsPanel.setLayout(new ColumnWrapLayout() );
     
     problemSubstancesPanel.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
     problemSubstancesPanel.setLayout(new ColumnWrapLayout() );

     acutePrescribeButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\","medications.png") );
     acutePrescribeButton.setText("Prescribe Acute");
     // All four buttons share a 185x45 preferred size so the row looks uniform.
     acutePrescribeButton.setPreferredSize(new Dimension(185,45) );
     
     allergyButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\","allergy.png") );
     allergyButton.setText("Record Sensitivity/Allergy");
     allergyButton.setPreferredSize(new Dimension(185,45) );
     
     otherMedicationButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\","otherMedication.png") );
     otherMedicationButton.setText("Record Other Medication");
     otherMedicationButton.setPreferredSize(new Dimension(185,45) );

     medicationHistoryButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\","list.png") );
     medicationHistoryButton.setText("Medication History");
     medicationHistoryButton.setPreferredSize(new Dimension(185,45) );
    }  
  
  
  private final BasePanel container=new BasePanel();
  private final BasePanel headerPanel=new BasePanel();
  private final BasePanel contentPanel=new BasePanel();
  
  private final AnimatedScrollPane scrollPane=new AnimatedScrollPane(container,ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  private final BasePanel buttonRow=new BasePanel();
  private final ActionButton acutePrescribeButton=new ActionButton();
  private final ActionButton allergyButton=new ActionButton();
  private final ActionButton otherMedicationButton=new ActionButton();
  private final ActionButton medicationHistoryButton=new ActionButton();
  /**
   * These section panels live as long as the screen and are refilled on each loadPatient, which is
   * why every load clears them first.
   */
  private final BasePanel currentMedicationsPanel=new BasePanel();
  private final BasePanel allergiesPanel=new BasePanel();
  private final BasePanel otherMedicationsPanel=new BasePanel();
  private final BasePanel problemSubstancesPanel=new BasePanel();
  private final ReusableLabel noticeLabel=new ReusableLabel();

  /**
   * The panels can be refilled for a different patient, so every load starts by emptying
   * contentPanel and the section panels; otherwise items from the previous call would pile up.
   */
  @Override
  public void loadPatient(Patient p)
    {
    DataList allMedications=p.getMedications();
    int size;
    
    noticeLabel.setVisible(false);
    contentPanel.removeAll();
    currentMedicationsPanel.removeAll();
    otherMedicationsPanel.removeAll();
    problemSubstancesPanel.removeAll();
    
    // The notice appears only when the patient has secondary care medications; those items are
    // never listed here.
    if (DataList.isNullOrEmpty(p.getSecondaryCareMedications())==false)
      {
      noticeLabel.setText("Secondary care medications are not shown on this screen but will be included in interaction checking.");
      noticeLabel.setHorizontalAlignment(SwingConstants.CENTER);
      noticeLabel.setVisible(true);
      }
    
    // Split the unit's medications into current, other and problem substances
    
    DataList visibleMedications=new DataList();  
    DataList visibleOtherMedications=new DataList();  
    DataList problemSubstances=new DataList();
    
    size=allMedications.size();
    
    // Only unit-owned records are shown. The checks have a fixed precedence: a special-type record
    // goes to "other" even if its event-date flag is true; otherwise a true flag makes it a
    // problem substance; anything else is current medication.
    for (int i=0;i<size;i++)
      {
      MedicationRecord m=(MedicationRecord)allMedications.get(i);
      if (m.isOwnedByUnit()==true)
        {
        if (m.isSpecialType())
          visibleOtherMedications.add(m);
        else if (m.getEventDateValue()==true)
          problemSubstances.add(m);
        else 
          visibleMedications.add(m);
        }
      }
    
    if (CollectionUtils.isEmpty((Collection)visibleMedications)==false)
      {
      // Only current medication is sorted; the other and problem lists keep the order of the
      // patient's list.
      visibleMedications.sortBy(SummaryProvider.MEDICATION_SORT_ORDER);
      
      ReusableLabel label = new ReusableLabel("Current medication");
      label.setHorizontalAlignment(SwingConstants.CENTER);
      WidgetUtils.setFontSize((Component)label,16.0F);
      currentMedicationsPanel.add(label);
      
      addMedicationItems(visibleMedications,currentMedicationsPanel);
      }

    
    DataList allAllergies=p.getAllergies();
    DataList persistedAllergies=new DataList();
    DataList temporaryAllergies=new DataList();
    
    size=allAllergies.size();
    
    for (int i=0;i<size;i++)
      {
      DocumentItem di=(DocumentItem)allAllergies.get(i);
      // Only allergies passing isGeneralFilterOne are shown. Insert-mode items are treated as
      // temporary, and all others as persisted.
      if (di.isGeneralFilterOne()==true)
        {
        if (di.getInsertMode()==true)
          temporaryAllergies.add(di);
        else 
          persistedAllergies.add(di);
        }
      }
  
    // The allergies panel is cleared here; the other panels are cleared at the start.
    allergiesPanel.removeAll();
    
    // The heading is added when either list has items, so a patient with only temporary allergies
    // still gets a titled section.
    if (CollectionUtils.isEmpty((Collection)persistedAllergies)==false||CollectionUtils.isEmpty((Collection)temporaryAllergies)==false)
      {
      ReusableLabel label = new ReusableLabel("Current allergies and drug sensitivities");
      label.setHorizontalAlignment(SwingConstants.CENTER);
      WidgetUtils.setFontSize((Component)label,16.0F);
      allergiesPanel.add(label);

      // Temporary items are added before persisted ones, so they appear first under the heading.
      addAllergyItems(temporaryAllergies);
      addAllergyItems(persistedAllergies);
      }
    

    if (CollectionUtils.isEmpty((Collection)visibleOtherMedications)==false)
      {
      ReusableLabel label = new ReusableLabel("Current other medication");
      label.setHorizontalAlignment(SwingConstants.CENTER);
      WidgetUtils.setFontSize((Component)label,16.0F);
      otherMedicationsPanel.add(label);

      addMedicationItems(visibleOtherMedications,otherMedicationsPanel);
      }
    
    if (CollectionUtils.isEmpty((Collection)problemSubstances)==false)
      {
      ReusableLabel label = new ReusableLabel("Problem substances");
      label.setHorizontalAlignment(SwingConstants.CENTER);
      WidgetUtils.setFontSize((Component)label,16.0F);
      problemSubstancesPanel.add(label);

      addMedicationItems(problemSubstances,problemSubstancesPanel);
      }
    
    // Sections are attached in a fixed order (allergies, current, other, problem substances),
    // independent of the order in which they were filled. Empty sections are left out, so
    // contentPanel can end up with no children at all.
    if (CollectionUtils.isEmpty((Collection)persistedAllergies)==false||
        CollectionUtils.isEmpty((Collection)temporaryAllergies)==false)
      contentPanel.add(allergiesPanel);
    
    if (CollectionUtils.isEmpty((Collection)visibleMedications)==false)
      contentPanel.add(currentMedicationsPanel);
    
    if (CollectionUtils.isEmpty((Collection)visibleOtherMedications)==false)
      contentPanel.add(otherMedicationsPanel);

    if (CollectionUtils.isEmpty((Collection)problemSubstances)==false)
      contentPanel.add(problemSubstancesPanel);
    
    // After removeAll and add, Swing needs validate to lay out the new children and repaint to
    // redraw the old area.
    validate();
    repaint();
    }

  
  /**
   * Every item goes into allergiesPanel. Insert-mode items are wrapped in a DeletableContentPanel
   * whose delete control visibility is updated right away, while others are added as bare
   * SensitivityAllergyPanels.
   */
  private void addAllergyItems(DataList allergies)
    {
    int size=allergies.size();
    
    for (int i=0;i<size;i++)
      {
      DocumentItem di=(DocumentItem)allergies.get(i);
      SensitivityAllergyPanel sa=new SensitivityAllergyPanel(di);
      if (di.getInsertMode()==true)
        {
        DeletableContentPanel dcp=new DeletableContentPanel(sa);
        dcp.updateDeleteVisibility();
        allergiesPanel.add(dcp);
        }
      else 
        allergiesPanel.add(sa); 
      }
    }
  
  
  /**
   * Adds one CarePlanItemPanel per record to the given panel, in list order, after any heading
   * already added.
   */
  private void addMedicationItems(DataList medications,BasePanel panel)
    {
    int size=medications.size();
    
    for (int i=0;i<size;i++)
      {
      MedicationRecord m=(MedicationRecord)medications.get(i);
      CarePlanItemPanel cip=new CarePlanItemPanel(m,false);
      panel.add(cip); 
      }
    }
  

  @Override
  public String getScreenTitle()
    {
    return "Prescribing";
    }
  
  
  /**
   * Each opener builds a fresh screen instance. The access check is made by onText before this is
   * called, not here.
   */
  public static void openAcutePrescribe()
    {
    MainWindow.getVxScreen().showScreen((RecordScreen)new PrescribeAcuteMedicationPanel() );
    }
  
  
  public static void openSensitivityRecord()
    {
    MainWindow.getVxScreen().showScreen((RecordScreen)new SensitivityEditor() );
    }
  
  
  private static void openOtherMedication()
    {
    MainWindow.getVxScreen().showScreen((RecordScreen)new OtherMedicationScreen() );
    }
  
  
  private static void openMedicationHistory()
    {
    MainWindow.getVxScreen().showScreen((RecordScreen)new MedicationHistoryScreen() );
    }

  
  /**
   * Tags must equal the button texts set in buildLayout; any other tag is only logged.
   */
  @Override
  public void onText(String tag)
    {
    if (tag.equals("Prescribe Acute"))
      {
      if (checkAccessRights()==true)
        openAcutePrescribe();
      }
    
    else if (tag.equals("Record Sensitivity/Allergy"))
      {
      openSensitivityRecord();
      }

    else if (tag.equals("Record Other Medication"))
      {
      openOtherMedication();
      }
    
    else if (tag.equals("Medication History"))
      {
      openMedicationHistory();
      }
    
    else
      DiagnosticLog.logErrorMessage("Unhandled button pressed: "+tag);
    }
  
  
  /**
   * Shows a warning and returns false when the user cannot prescribe; the caller then opens
   * nothing.
   */
  private boolean checkAccessRights()
    {
    if (AccessRights.canPrescribe()==false)
      {
      Messages.showWarning("You do not have the correct access rights to prescribe acute medication.");
      return(false);
      }
    
    return(true);
    }
  }
