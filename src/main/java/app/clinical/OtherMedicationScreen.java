/*
 * Screen that records a medication from another source and appends it to the patient's medication
 * list. initLayout stacks one bordered row per input inside a scroll pane. Each input widget is
 * tagged with a property name that matches one of the getter/setter pairs at the bottom, and those
 * pairs hold the entered values. loadPatient must run before saving: it stores the patient's
 * current event and queues OtherMedicationRefreshTask so the drug search opens once the screen is
 * shown. A "Save" tag runs validateInput and then save before closing. A "Cancel" tag closes
 * without writing anything.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.MedicationSelector;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Screen for recording a medication that was not prescribed here, with its source, dates and
 * notes. The entered values live in the fields below, and save() turns them into a MedicationRecord on
 * the current event.
 */
public class OtherMedicationScreen extends BaseScreen implements TextListener, SourceObject
  {
  /**
   * These three strings are the radio buttons' action commands, and getSourceCode compares source
   * against them; source stays "" until one is chosen.
   */
  public static final String OTHER_SOURCE="Other";
  public static final String DENTAL_SOURCE="Dental";
  public static final String HOSPITAL_SOURCE="Hospital";


  /**
   * A failure while building the layout is logged and swallowed, so the screen is still
   * constructed, possibly with only some rows in place.
   */
  public OtherMedicationScreen()
    {
    try
      { 
      initLayout();
      }
    
    catch (Throwable t)
      {
      DiagnosticLog.logException(t);
      }
    }
  
  
  private void initLayout()
    {
    
    this.setLayout(new BorderLayout() );
    this.add(scrollPane,BorderLayout.CENTER);
    // Rows are added top to bottom in this order, so the source choice appears directly under the
    // drug and before the dose.
    scrollContent.setLayout(new ColumnWrapLayout() );
    scrollContent.add(drugRow);
    scrollContent.add(sourceRow);
    scrollContent.add(doseRow);
    scrollContent.add(quantityRow);
    scrollContent.add(startRow);
    scrollContent.add(endRow);
    scrollContent.add(scriptNotesRow);
    scrollContent.add(adminNotesRow);
    
    
    scrollContent.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    
    
    
    drugRow.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
    drugRow.setLayout(new BorderLayout() );
    drugRow.add(drugLabel,BorderLayout.WEST);
    // The drug row's selector is made non-editable here, and OtherMedicationRefreshTask opens its
    // search when the patient loads.
    medicationSelector.setEditable(false);
    drugRow.add(medicationSelector,BorderLayout.CENTER);
    drugLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0) );
    // Every label in this layout gets the same 130x40 preferred size, which keeps the input
    // columns of the rows lined up.
    drugLabel.setPreferredSize(new Dimension(130,40) );
    
    // "MultilexDrug" matches the getMultilexDrug/setMultilexDrug pair; each setSourceProperty
    // below likewise names a getter/setter pair on this class.
    medicationSelector.setSourceProperty("MultilexDrug");
        
    doseRow.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
    doseRow.setLayout(new BorderLayout() );
    doseRow.add(doseLabel,BorderLayout.WEST);
    doseRow.add(doseField,BorderLayout.CENTER);
    doseLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0) );
    doseLabel.setPreferredSize(new Dimension(130,40) );
    doseField.setSourceProperty("Dose");
    // Length limits differ per field: dose and quantity allow 255 characters, script notes 250 and
    // admin notes 6000.
    doseField.setMaxLength(255);
    
    quantityRow.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
    quantityRow.setLayout(new BorderLayout() );
    quantityRow.add(quantityField,BorderLayout.CENTER);
    quantityField.setSourceProperty("Quantity");
    quantityField.setMaxLength(255);
    quantityRow.add(quantityLabel,BorderLayout.WEST);
    quantityLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0) );
    quantityLabel.setPreferredSize(new Dimension(130,40) );
    
    startRow.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
    startRow.setLayout(new BorderLayout() );
    startRow.add(startLabel,BorderLayout.WEST);
    startRow.add(startDateField,BorderLayout.CENTER);
    startLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0) );
    startLabel.setPreferredSize(new Dimension(130,40) );
    startDateField.setSourceProperty("StartDate");
    
    endRow.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
    endRow.setLayout(new BorderLayout() );
    endRow.add(endLabel,BorderLayout.WEST);
    endRow.add(endDateField,BorderLayout.CENTER);
    endLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0) );
    endLabel.setPreferredSize(new Dimension(130,40) );
    endDateField.setSourceProperty("EndDate");
    
    scriptNotesRow.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
    scriptNotesRow.setLayout(new BorderLayout() );
    scriptNotesRow.add(scriptNotesLabel,BorderLayout.WEST);
    scriptNotesRow.add(scriptNotesField,BorderLayout.CENTER);
    scriptNotesLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0) );
    scriptNotesLabel.setPreferredSize(new Dimension(130,40) );
    scriptNotesField.setSourceProperty("ScriptNotes");
    scriptNotesField.setMaxLength(250);

    buttonRow.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 5) );
    buttonRow.setVisible(false);
    buttonRow.add(acknowledgeButton);
    buttonRow.setBorder(BorderFactory.createEmptyBorder() );
    acknowledgeButton.setText("Acknowledge all");
    
    adminNotesRow.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
    adminNotesRow.setLayout(new BorderLayout() );
    adminNotesRow.add(adminNotesLabel,BorderLayout.WEST);
    adminNotesRow.add(adminNotesField,BorderLayout.CENTER);
    adminNotesLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0) );
    adminNotesLabel.setPreferredSize(new Dimension(130,40) );
    adminNotesField.setSourceProperty("AdminNotes");
    adminNotesField.setMaxLength(6000);
    
    sourceRow.setBorder(BorderFactory.createMatteBorder(1,1,1,1,WidgetUtils.BORDER_COLOR) );
    sourceRow.setLayout(new BorderLayout() );
    sourceRow.add(sourceLabel,BorderLayout.WEST);
    sourceLabel.setBorder(BorderFactory.createEmptyBorder(0,5,0,0) );
    sourceRow.add(sourceOptions,BorderLayout.CENTER);
    // Each button's action command is one of the source constants, which is the text getSourceCode
    // later compares.
    sourceOptions.setLayout(new FlowLayout() );
    sourceOptions.setSourceProperty("Source");
    sourceOptions.add(otherButton);
    sourceOptions.add(dentalButton);
    sourceOptions.add(hospitalButton);
    otherButton.setActionCommand(OTHER_SOURCE);
    dentalButton.setActionCommand(DENTAL_SOURCE);
    hospitalButton.setActionCommand(HOSPITAL_SOURCE);
    
    
    
    }          

  private final BasePanel scrollContent=new BasePanel();
  /**
   * The vertical scrollbar is always shown, so the content width does not jump when the rows first
   * overflow the height.
   */
  private final AnimatedScrollPane scrollPane=new AnimatedScrollPane(scrollContent,ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
  private final BasePanel drugRow=new BasePanel();
  private final ReusableLabel drugLabel=new ReusableLabel("Drug prescribed"); 
  private final BasePanel doseRow=new BasePanel();
  private final ReusableLabel doseLabel=new ReusableLabel("Dose"); 
  private final GhostTextField doseField=new GhostTextField(); 
  private final BasePanel quantityRow=new BasePanel();
  private final ReusableLabel quantityLabel=new ReusableLabel("Quantity"); 
  private final GhostTextField quantityField=new GhostTextField(); 
  
  /**
   * Package-private rather than private because OtherMedicationRefreshTask calls openSearch on it.
   */
  final MedicationSelector medicationSelector=new MedicationSelector();
    
  private final BasePanel startRow=new BasePanel();
  private final ReusableLabel startLabel=new ReusableLabel("Medication start"); 
  private final DateField startDateField=new DateField();
  private final BasePanel endRow=new BasePanel();
  private final ReusableLabel endLabel=new ReusableLabel("End date");
  private final DateField endDateField=new DateField();
  private final BasePanel scriptNotesRow=new BasePanel();
  private final ReusableLabel scriptNotesLabel=new ReusableLabel("Script notes"); 
  private final GhostTextField scriptNotesField=new GhostTextField(); 
  private final BasePanel buttonRow=new BasePanel();
  private final BasePanel adminNotesRow=new BasePanel();
  private final ReusableLabel adminNotesLabel=new ReusableLabel("Admin notes"); 
  private final GhostTextField adminNotesField=new GhostTextField(); 
  private final ScreenButton acknowledgeButton=new ScreenButton();
  private final BasePanel sourceRow=new BasePanel();
  private final RadioGroupPanel sourceOptions=new RadioGroupPanel();
  private final ReusableLabel sourceLabel=new ReusableLabel("Medication source");
  private final TextRadioButton otherButton=new TextRadioButton("Other Medication");
  private final TextRadioButton dentalButton=new TextRadioButton("Dental Medication");
  private final TextRadioButton hospitalButton=new TextRadioButton("Hospital Medication");  
      
  /**
   * Entered values, starting as "nothing chosen": a null drug, null dates and empty strings;
   * validateInput rejects a null drug or an empty source.
   */
  private MultilexDrug multilexDrug=null;
  private FuzzyDate startDate=FuzzyDate.nullDate();
  private FuzzyDate endDate=FuzzyDate.nullDate();
  private String scriptNotes="";
  private String adminNotes="";
  private String quantity="";
  private String dose="";
  private String source="";


  /**
   * The current event is kept for save, which attaches the record and any admin note to it. The
   * search is opened through invokeLater so it runs after the current event-thread work.
   */
  @Override
  public void loadPatient(Patient p)
    {
    patientContext=p.getCurrentEvent();
    SwingUtilities.invokeLater(new OtherMedicationRefreshTask(this));
    }
  
  
  @Override
  public String getScreenTitle()
    {
    return "Record other medication";
    } 
  
  /**
   * Reuses the acute prescribing panel's action buttons, which supply the Save and Cancel tags
   * handled in onText.
   */
  @Override
  public DataList getPatientActionButtons()
    {
    return PrescribeAcuteMedicationPanel.getPatientActionButtonsPrescribing();
    }
  
  
  
  /**
   * Checks run in order and stop at the first failure, so the user sees a single message per
   * attempt. Dates are compared only when both are set and not special. For example, start 1 March
   * with end 1 February is rejected, while a start with no end passes.
   */
  private boolean validateInput()
    {
    if (multilexDrug==null)
      {
      WidgetUtils.showMessage("You must select a drug.");
      return(false);
      }

    if (source.equals(""))
      {
      WidgetUtils.showMessage("You must select the medication source.");
      return(false);
      }
    
    boolean hasEndDate=!FuzzyDate.isNullOrSpecial(endDate);
    boolean hasStartDate=!FuzzyDate.isNullOrSpecial(startDate);

    if (hasEndDate && hasStartDate)
      {
      if (startDate.isBefore(endDate)==false)
        {
        WidgetUtils.showMessage("The start date must be before the end date.");
        return(false);
        }
      }
    
    return(true);
    }
  
  
  /**
   * Requires a non-null multilexDrug and a prior loadPatient; onText ensures the first by
   * validating first. Open-ended dates are replaced in the fields themselves, so after save
   * getStartDate returns the minimum value rather than the null date.
   */
  public void save()
    {
    if (FuzzyDate.isNullOrSpecial(startDate))
      startDate=FuzzyDate.minValue();
    if (FuzzyDate.isNullOrSpecial(endDate))
      endDate=FuzzyDate.maxValue();

    MedicationRecord medication=new MedicationRecord(multilexDrug);
    // The medication key is built from the drug's from and to times, the second narrowed to int.
    // For example, 1234 and 56 give "1234;56;0".
    long productKey=multilexDrug.getFromTime();
    int formId=(int)multilexDrug.getToTime();
    medication.setEvent(patientContext);
    medication.setPxMedicationKey(""+productKey+";"+formId+";0");
    // The entered dose text is stored through setName.
    medication.setName(dose);
    medication.setQuantity(quantity);
    medication.setStartDate(startDate);
    medication.setStopDate(endDate);
    // The same end date serves as both the stop date and the scheduled end.
    medication.setScheduledEnd(endDate);
    medication.setSupplyUnits("");
    medication.setStrength(multilexDrug.getStrength());
    medication.setDoseUnits(multilexDrug.getDoseUnits());
    medication.setScriptNotes(scriptNotes);
    // The type comes from the chosen source, for example "Dental" gives 10.
    medication.setType(getSourceCode());
    medication.prepareForSave();

    
    // An admin note is created only when the text is non-empty, and it is linked to both the new
    // record and the current event.
    if (StringUtils.isNullOrEmpty(adminNotes)==false)
      PxNote.createWithText(adminNotes, medication, patientContext);

    // The record joins the patient's list only after prepareForSave, so the list never holds an
    // unprepared record from this screen.
    patientContext.getPatient().getMedications().add(medication);
    }


  // Maps the selected source to its medication type code
  private long getSourceCode()
    {
    // Any value other than the three constants falls back to 4, the same code as "Other", and is
    // logged rather than rejected.
    long sourceCode=4L;
    
    if (source.equals(OTHER_SOURCE))
      sourceCode=4L;
    else if (source.equals(DENTAL_SOURCE))
      sourceCode=10L;
    else if (source.equals(HOSPITAL_SOURCE))
      sourceCode=11L;
    else 
      DiagnosticLog.logErrorMessage("Unexpected source "+source);
    
    return(sourceCode);
    }


  /**
   * On a failed validation the screen stays open with the message shown. After a successful save,
   * closeAndRefresh closes this screen, just as Cancel does.
   */
  @Override
  public void onText(String tag)
    {
    if (tag.equals("Cancel"))
      {
      PrescribeAcuteMedicationPanel.closeAndRefresh();
      }
    
    else if (tag.equals("Save"))
      {
      if (validateInput())
        {
        save();
        PrescribeAcuteMedicationPanel.closeAndRefresh();
        }
      }
    else
      DiagnosticLog.logErrorMessage("Unhandled button pressed: "+tag);
    }


  public String getQuantity()
    {
    return quantity;
    }
  
  
  public void setQuantity(String s)
    {
    quantity=s;
    }


  public MultilexDrug getMultilexDrug()
    {
    return multilexDrug;
    }


  public void setMultilexDrug(MultilexDrug md)
    {
    multilexDrug=md;
    }


  public String getDose()
    {
    return dose;
    }


  public void setDose(String s)
    {
    dose=s;
    }


  public FuzzyDate getStartDate()
    {
    return startDate;
    }


  public void setStartDate(FuzzyDate fuzzyDate)
    {
    startDate=fuzzyDate;
    }


  public FuzzyDate getEndDate()
    {
    return endDate;
    }


  public void setEndDate(FuzzyDate fuzzyDate)
    {
    endDate=fuzzyDate;
    }


  public String getScriptNotes()
    {
    return scriptNotes;
    }


  public void setScriptNotes(String s)
    {
    scriptNotes=s;
    }


  public String getAdminNotes()
    {
    return adminNotes;
    }


  public void setAdminNotes(String s)
    {
    adminNotes=s;
    }
  

  public String getSource()
    {
    return(source);
    }


  /**
   * Expected to be one of the three source constants; an empty value fails validation, and any
   * other value is saved with code 4.
   */
  public void setSource(String s)
    {
    source=s;
    }
  
  /**
   * Null until loadPatient runs; save dereferences it both for the record's event and for the
   * patient's medication list.
   */
  private Event patientContext=null;
  }
