/*
 * Records a patient's sensitivity or allergy as one of three kinds: none known, a drug, or another
 * sensitivity chosen by Read code. Widgets bound by source property fill the type, drug, Read
 * code, comments, start date and formulation flag fields. onSelect reacts to widget changes by
 * toggling panels, warnings and the formulation checkbox. loadPatient must run before saving,
 * since validation and saving both dereference the patient it stores. The Save and Cancel buttons
 * built by getPatientActionButtons come back through onText, which validates, adds one record to
 * the patient's sensitivity list and returns to the prescribing screen.
 */
package app.clinical;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.MedicationSelector;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReadCodeField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class SensitivityEditor extends BaseScreen implements TextListener, SelectionListener, SourceObject
{

    /**
     * Holds one of the TYPE_ strings. The radio buttons' action commands "None", "Drug" and "Read"
     * are the same strings, so every comparison against the constants matches the chosen button's
     * command.
     */
    private String type = TYPE_NONE;
    private MultilexDrug multilexDrug = null;
    private String readCode = null;
    private String comments = "";
    /**
     * Starts at the current date, so a drug sensitivity still has a start date if the date field
     * is never touched.
     */
    private FuzzyDate dateStart = FuzzyDate.now();
    private boolean formulationSpecific = false;
    private Patient patient = null;

    /**
     * These values must stay equal to the radio action commands set in initLayout. Otherwise no
     * branch in updateVisibility, validateEntry or saveEntry matches, and saving is refused as an
     * unknown type.
     */
    private static final String TYPE_NONE = "None";
    private static final String TYPE_DRUG = "Drug";
    private static final String TYPE_READ = "Read";


    public SensitivityEditor()
    {
        // Instance field initializers run before this constructor body, so the widgets declared at
        // the bottom of the class already exist when listeners are attached. The casts register
        // this object in its SelectionListener role, since the class also implements TextListener.
        try
        {
            drugPicker.addDataListener( (SelectionListener) this );
            readCodePicker.addDataListener( (SelectionListener) this );
            typeSelector.addDataListener( (SelectionListener) this );
            formulationCheckBox.addDataListener( this );
            dateField.addDataListener( (SelectionListener) this );

            initLayout();
        }
        catch ( Throwable th )
        {
            DiagnosticLog.logException( th );
        }
    }


    private void initLayout()
    {
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER );

        // Components are laid out in the order they are added: type selector, drug, formulation,
        // Read code, warning, date, then comments.
        sensitivityPanel.setLayout(new ColumnWrapLayout());
        sensitivityPanel.add( typeSelector );
        sensitivityPanel.add( drugPanel );
        sensitivityPanel.add( formulationPanel );
        sensitivityPanel.add( readPanel );
        sensitivityPanel.add( warningPanel );
        sensitivityPanel.add( datePanel );
        sensitivityPanel.add( commentsPanel );

        sensitivityPanel.setBackground( WidgetUtils.PALE_BLUE_COLOR);
        drugPanel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, WidgetUtils.BORDER_COLOR ) );

        drugPanel.setLayout(new BorderLayout());

        drugPanel.add(drugLabel, BorderLayout.WEST);
        drugPanel.add(drugPicker, BorderLayout.CENTER);

        readPanel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, WidgetUtils.BORDER_COLOR ) );

        readPanel.setLayout(new BorderLayout());

        readPanel.add(readLabel, BorderLayout.WEST);
        readPanel.add(readCodePicker, BorderLayout.CENTER);

        warningPanel.setLayout(new BorderLayout());

        warningPanel.add(warningLabel, BorderLayout.WEST);

        commentsPanel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, WidgetUtils.BORDER_COLOR ) );

        commentsPanel.setLayout(new BorderLayout());

        commentsPanel.add(commentsLabel, BorderLayout.WEST);
        commentsPanel.add(commentsField, BorderLayout.CENTER);

        datePanel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, WidgetUtils.BORDER_COLOR ) );

        datePanel.setLayout(new BorderLayout());

        datePanel.add(startDateLabel, BorderLayout.WEST);
        datePanel.add(dateField, BorderLayout.CENTER);

        formulationPanel.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, WidgetUtils.BORDER_COLOR ) );

        formulationPanel.setLayout(new BorderLayout());

        formulationPanel.add(formulationCheckBox, BorderLayout.WEST);

        typeSelector.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, WidgetUtils.BORDER_COLOR ) );

        typeSelector.setLayout(new ColumnWrapLayout());

        drugLabel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );
        drugLabel.setPreferredSize(new java.awt.Dimension(130, 40));

        warningLabel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );

        readLabel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );
        readLabel.setPreferredSize(new java.awt.Dimension(130, 40));

        // Each name given to setSourceProperty matches a getter and setter pair below. Apart from
        // loadPatient and onSelect, those setters are the only writers of the fields that
        // validation and saving read.
        commentsField.setSourceProperty("Comments");
        commentsField.setMaxLength(6000);

        drugPicker.setSourceProperty("MultilexDrug");

        typeSelector.add( noneRadio );
        typeSelector.add( drugRadio );
        typeSelector.add( readRadio );
        typeSelector.setSourceProperty("Type");

        noneRadio.setActionCommand( "None" );
        drugRadio.setActionCommand( "Drug" );
        readRadio.setActionCommand( "Read" );
        readCodePicker.setSourceProperty("ReadCode");

        dateField.setSourceProperty("DateStart");

        commentsLabel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );
        commentsLabel.setPreferredSize(new java.awt.Dimension(130, 40));

        startDateLabel.setBorder( BorderFactory.createEmptyBorder( 0, 5, 0, 0 ) );
        startDateLabel.setPreferredSize(new java.awt.Dimension(130, 40));

        formulationCheckBox.setText("Sensitivity is specific only to this manufacturer's product in this formulation");
        formulationCheckBox.setSourceProperty("FormulationSpecific");

        // The drug picker starts in description mode; onSelect turns that mode off whenever the
        // sensitivity is marked formulation specific.
        drugPicker.setEditable( false );
        drugPicker.setDescriptionMode( true );
    }

    @Override
    public  void loadPatient( Patient patient )
    {
        this.patient = patient;
        DataList list = new DataList();
        list.add( "Xa1pQ" );
        // A fresh one-entry restriction list is built on every load, so loading again does not add
        // to an earlier list.
        readCodePicker.setCodeRestrictions( list );
        // Resetting to none hides the drug, Read code, warning, date and formulation panels until
        // another type is chosen.
        type = TYPE_NONE;
        updateVisibility();
    }

    private void updateVisibility()
    {
        // Every optional panel is hidden first, so switching type never leaves the previous type's
        // panels showing. The type selector and comments panel are never hidden here.
        drugPanel.setVisible( false );
        readPanel.setVisible( false );
        warningPanel.setVisible( false );
        datePanel.setVisible( false );
        formulationPanel.setVisible( false );

        // Drug shows the picker, start date and formulation checkbox. Read shows only the code
        // picker, and its warning panel appears later from onSelect once a code is picked. None
        // shows nothing extra.
        if ( type.equals( TYPE_DRUG ) )
        {
            drugPanel.setVisible( true );
            datePanel.setVisible( true );
            formulationPanel.setVisible( true );
        }
        else if ( type.equals( TYPE_READ ) )
        {
            readPanel.setVisible( true );
        }
    }

    @Override
    public String getScreenTitle() {
        return "Record Sensitivities & Allergies";
    }

    @Override
    public void onText(String actionCommand)
    {
        // The screen closes only after validation passes; a failed check has already shown its
        // message, so the screen stays open for correction. Cancel closes without saving.
        if ( actionCommand.equals( "Save" ) )
        {
            if ( validateEntry() )
            {
                saveEntry();
                closeScreen();
            }
        }
        else if ( actionCommand.equals( "Cancel" ) )
        {
            closeScreen();
        }
    }

    private void saveEntry()
    {
        // Each branch appends one new record to the patient's sensitivity list, and comments go on
        // every kind. The start date and formulation flag are stored only for drug sensitivities.
        // The none case uses code 1151., the code shown on the "No known allergies" radio button.
        if ( type.equals( TYPE_NONE ) )
        {
            ClinicalEvent noKnownSensitivities = ClinicalEvent.create( "1151.", comments, patient );
            patient.getSensitivityList().add( noKnownSensitivities );
        }
        else if ( type.equals( TYPE_DRUG ) )
        {
            DrugSensitivity sensitivity = DrugSensitivity.create( multilexDrug, comments, patient, formulationSpecific, dateStart );
            patient.getSensitivityList().add( sensitivity );
        }
        else if ( type.equals( TYPE_READ ) )
        {
            ClinicalEvent otherSensitivity = ClinicalEvent.create( readCode, comments, patient );
            patient.getSensitivityList().add( otherSensitivity );
        }
        else
        {
            // saveEntry is only called after validateEntry returns true, and validateEntry refuses
            // unknown types, so this branch can only log.
            DiagnosticLog.logErrorMessage( "Unknown type [" + type + "]" );
        }
    }

    public void closeScreen()
    {
        // Save and Cancel both leave by replacing this screen with a new PrescribingScreen
        // instance.
        MainWindow.getVxScreen().showScreen( new PrescribingScreen() );
    }

    private boolean validateEntry()
    {
        // Recording none known is refused while any drug sensitivity is current. It is also
        // refused while the first allergy's Read code is anything but 1151.; an empty allergy list
        // passes.
        if ( type.equals( TYPE_NONE ) )
        {
            // If there are any current drug sensitivities, report an error.
            DataList list = patient.getDrugSensitivities();
            for ( int t = 0; t < list.size(); t++ )
            {
                DrugSensitivity sensitivity = (DrugSensitivity)list.get( t );
                if ( sensitivity.isCurrent() )
                {
                    String error = "You cannot record that there are no known sensitivities until you remove the patient's current sensitivities from SystmOne.";
                    WidgetUtils.showMessage( error );
                    return false;
                }
            }

            DataList allergies = patient.getAllergies();
            if ( !CollectionUtils.isEmpty( allergies ) )
            {
                // Only the first element of the allergy list is inspected.
                ClinicalEvent diagnosis = (ClinicalEvent)allergies.getFirst();
                if ( !diagnosis.getReadCode().equals( "1151." ) )
                {
                    // Any current allergy other than "no known allergies" must be ended first.
                    String error = "You cannot record that there are no known sensitivies until you end the patient's current allergies from SystmOne.";
                    WidgetUtils.showMessage( error );
                    return false;
                }
            }
        }
        else if ( type.equals( TYPE_DRUG ) )
        {
            // The drug checks run in order: a drug must be chosen, a formulation-specific
            // sensitivity needs a branded product, and an unknown product is refused when
            // MultilexDrug.isLegacyExempt() is true. The first failing check shows its message and
            // returns false.
            if ( multilexDrug == null )
            {
                String error = "You must select the drug for the sensitivity.";
                WidgetUtils.showMessage( error );
                return false;
            }

            if ( formulationSpecific && !multilexDrug.isBrandProduct() )
            {
                String error = "You must select a branded drug when recording a formulation specific sensitivity for a manufacturer.";
                WidgetUtils.showMessage( error );
                return false;
            }

            if ( MultilexDrug.isLegacyExempt() && multilexDrug.isUnknownProduct() )
            {
                String error = "You cannot record sensitivities to Product Sets (root drugs), you must choose an actual drug.";
                WidgetUtils.showMessage( error );
                return false;
            }
        }
        else if ( type.equals( TYPE_READ ) )
        {
            if ( StringUtils.isBlank( readCode ) )
            {
                String error = "You must select the Read code for the allergy.";
                WidgetUtils.showMessage( error );
                return false;
            }
        }
        else
        {
            // An unrecognised type is logged and refused without any message to the user.
            DiagnosticLog.logErrorMessage( "Unknown type [" + type + "]" );
            return false;
        }

        return true;
    }

    @Override
    public void onSelect(DataConnect dataSource)
    {
        // Dispatch depends on which bound widget fired. A type change reflows the panels, and the
        // formulation checkbox switches the drug label mode. A date change is checked, a Read code
        // change updates the warning, and a drug change may lock the formulation flag.
        if ( dataSource.equals( typeSelector ) )
        {
            updateVisibility();
        }
        else if ( dataSource.equals( formulationCheckBox ) )
        {
            // Description mode is on exactly when the sensitivity is not formulation specific;
            // refreshLabel redraws the picker in the new mode.
            drugPicker.setDescriptionMode( !formulationSpecific );
            drugPicker.refreshLabel();
        }
        else if ( dataSource.equals( dateField ) )
        {
            // A cleared date and a future date are both replaced by now, with the field cleared.
            // After this branch dateStart is therefore never null and never after the current
            // date.
            if ( dateStart == null )
            {
                // They are not allowed to null the date field - re-set.
                String error = "You must enter a start date";
                WidgetUtils.showMessage( error );
                dateStart = FuzzyDate.now();
                dateField.clear();
            }
            else if ( dateStart.isAfter( FuzzyDate.now() ) )
            {
                // They are not allowed to enter a date in the future.
                String error = "You cannot enter a start date in the future";
                WidgetUtils.showMessage( error );
                dateStart = FuzzyDate.now();
                dateField.clear();
            }
        }
        else if ( dataSource.equals( readCodePicker ) )
        {
            // The warning is hidden first, so clearing the code leaves no stale message. The same
            // holds for a code that is neither a checked nor an unchecked allergy.
            warningPanel.setVisible( false );
            if ( readCode != null )
            {
                // The user has selected a Read Code. Let them know if this will be included in auto checking or not.
                ReadCode readList = ReadCode.getByCode( readCode );
                if ( readList.isCheckedAllergy() )
                {
                    warningLabel.setText( "This allergy will be included in interactions checking when prescribing" );
                    warningPanel.setVisible( true );
                }
                else if ( readList.isUncheckedAllergy() )
                {
                    String warning = "This allergy cannot be included in automatic interaction checking when prescribing, but will be shown as a warning";
                    warningLabel.setText( warning );
                    warningPanel.setVisible( true );
                }
            }
        }
        else if ( dataSource.equals( drugPicker ) )
        {
            // A deleted drug must be recorded as formulation specific; otherwise the user may flag or unflag it.
            if ( multilexDrug != null && multilexDrug.isDeleted() )
            {
                // The flag is set directly and the checkbox made read-only so it cannot be
                // cleared. Choosing a drug that is not deleted, or no drug, only unlocks the
                // checkbox and keeps the flag's current value.
                setFormulationSpecific( true );
                formulationCheckBox.setReadOnly( true );
            }
            else
            {
                formulationCheckBox.setReadOnly( false );
            }
        }
    }

    @Override
    public DataList getPatientActionButtons()
    {
        // Both buttons use the same allergy image, tinted with the ok or the alert colour. Their
        // action commands are exactly the strings onText compares against.
        DataList list = new DataList();

        Icon saveIcon   = IconFactory.effectIcon("res\\windows\\patientRecord\\", "allergy.png", false, false, IconFactory.okColor, null );
        Icon cancelIcon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "allergy.png", false, false, IconFactory.alertColor, null );

        ActionButton saveButton = new ActionButton();
        saveButton.setText( "<HTML>Save</HTML>" );
        saveButton.setActionCommand( "Save" );
        saveButton.setIcon( saveIcon );
        list.add( saveButton );

        ActionButton cancelButton = new ActionButton();
        cancelButton.setText( "<HTML>Cancel</HTML>" );
        cancelButton.setActionCommand( "Cancel" );
        cancelButton.setIcon( cancelIcon );
        list.add( cancelButton );

        return list;
    }

    /**
     * Accessors named to match the source properties bound in initLayout; renaming one side
     * without the other breaks that binding.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public MultilexDrug getMultilexDrug() {
        return multilexDrug;
    }

    public void setMultilexDrug(MultilexDrug multilexDrug) {
        this.multilexDrug = multilexDrug;
    }

    public String getReadCode() {
        return readCode;
    }

    public void setReadCode(String readCode) {
        this.readCode = readCode;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public FuzzyDate getDateStart() {
        return dateStart;
    }

    public void setDateStart(FuzzyDate dateStart) {
        this.dateStart = dateStart;
    }

    public boolean getFormulationSpecific() {
        return formulationSpecific;
    }

    public void setFormulationSpecific(boolean formulationSpecific) {
        this.formulationSpecific = formulationSpecific;
    }

    private final BasePanel sensitivityPanel = new BasePanel();
    private final AnimatedScrollPane scrollPane = new AnimatedScrollPane( sensitivityPanel, 22, 30 );
    private final BasePanel drugPanel = new BasePanel();
    private final BasePanel readPanel = new BasePanel();
    private final BasePanel commentsPanel = new BasePanel();
    private final BasePanel datePanel = new BasePanel();
    private final BasePanel formulationPanel = new BasePanel();
    private final BasePanel warningPanel = new BasePanel();
    private final ReusableLabel warningLabel = new ReusableLabel();
    private final ReusableLabel drugLabel = new ReusableLabel( "Drug sensitivity" );
    private final ReusableLabel readLabel = new ReusableLabel( "Read code" );
    private final ReusableLabel commentsLabel = new ReusableLabel( "Comments" );
    private final ReusableLabel startDateLabel = new ReusableLabel( "Start date" );
    private final DataCheckBox formulationCheckBox = new DataCheckBox();
    private final RadioGroupPanel typeSelector = new RadioGroupPanel();
    private final TextRadioButton noneRadio = new TextRadioButton( "No known allergies (1151.)" );
    private final TextRadioButton drugRadio = new TextRadioButton( "Drug sensitivity" );
    private final TextRadioButton readRadio = new TextRadioButton( "Other sensitivity" );
    private final MedicationSelector drugPicker = new MedicationSelector();
    private final ReadCodeField readCodePicker = new ReadCodeField();
    private final GhostTextField commentsField = new GhostTextField();
    private final DateField dateField = new DateField();
}
