/*
 * Lets the user pick or clear the event date of one template component and save it back.
 * bindEntity keeps the component, loads its date into dEventValue and shows it in the calendar
 * bound to the date field. It must be called before Save is used, since saving writes through
 * entityHolder. Save checks the date against the component's past and future rules, writes it to
 * the component, reloads the patient record screen and hides the panel. Cancel only hides the
 * panel and leaves the component untouched. dEventValue is the single working value: the
 * accessors, the save path and onSelect all read or write it.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.CalendarPanel;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Utility panel that displays a date picker.
 */
public class EventDatePanel extends BasePanel implements TextListener, SelectionListener, SourceObject {

    /**
     * The document to be updated.
     */
    private TemplateComponent2 entityHolder = null;

    /**
     * The date for the record entry.
     */
    private FuzzyDate dEventValue = null;

    /**
     * Default constructor.
     */
    public EventDatePanel() {
        // Any failure while building or styling the panel is logged instead of thrown, so
        // construction always returns, possibly with a partly set-up panel.
        try {
            this.layoutComponents();
            // Both buttons use the same calendar image, tinted with the OK color for Save and the
            // alert color for Cancel.
            this.saveButton.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "Calendar.png", false, false, IconFactory.okColor, null));
            this.cancelButton.setIcon(IconFactory.effectIcon("res\\windows\\patientRecord\\", "Calendar.png", false, false, IconFactory.alertColor, null));
            this.dateLabel.setForeground(WidgetUtils.FRAME_GRAY_COLOR);
            WidgetUtils.setFontSize((Component)this.dateLabel, 16.0F);
            this.setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);
            this.headerPanel.setOpaque(false);
            this.buttonPanel.setOpaque(false);
            this.calendarPanel.setOpaque(false);
            this.yesMarker.setOpaque(false);
            this.noMarker.setOpaque(false);
            // Selection changes in the date field are reported to onSelect.
            this.datePicker.addChangeListener((SelectionListener)this);
        }
        catch (Throwable e1) {
            DiagnosticLog.logException(e1);
        }
    }

    /**
     * Method to build the components.
     */
    private void layoutComponents() {
        this.setLayout(new BorderLayout(0, 10));
        this.add((Component)this.headerPanel, "North");
        this.headerPanel.setLayout(new BorderLayout(10, 0));
        this.headerPanel.add((Component)this.dateLabel, "Center");
        this.headerPanel.add((Component)this.buttonPanel, "East");
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        // Alignment 1 is FlowLayout.CENTER; the buttons sit 5 pixels apart with no vertical gap.
        this.buttonPanel.setLayout(new FlowLayout(1, 5, 0));
        this.saveButton.setText("Save");
        this.saveButton.setPreferredSize(new Dimension(90, 45));
        this.buttonPanel.add((Component)this.saveButton);
        this.cancelButton.setText("Cancel");
        this.cancelButton.setPreferredSize(new Dimension(90, 45));
        this.buttonPanel.add((Component)this.cancelButton);
        this.add((Component)this.calendarPanel, "Center");
        this.calendarPanel.setLayout(new ColumnWrapLayout());
        this.yesMarker.setBounds(704, 25, 10, 10);
        this.calendarPanel.add((Component)this.yesMarker);
        this.yesMarker.add((Component)this.datePicker);
        // The field's own calendar is hidden; datePickerBinding, placed in noMarker below, shows
        // the calendar instead.
        this.datePicker.setCalendarVisible(false);
        // The property name matches this panel's getDEvent and setDEvent accessors.
        this.datePicker.setSourceProperty("DEvent");
        this.noMarker.setBounds(704, 84, 10, 10);
        this.calendarPanel.add((Component)this.noMarker);
        this.noMarker.add((Component)this.datePickerBinding);
    }

    private final BasePanel headerPanel = new BasePanel();

    private final ReusableLabel dateLabel = new ReusableLabel();

    private final ActionButton saveButton = new ActionButton();

    private final ActionButton cancelButton = new ActionButton();

    private final BasePanel buttonPanel = new BasePanel();

    private final BasePanel calendarPanel = new BasePanel();

    private final DateField datePicker = new DateField();

    /**
     * Field initializers run in source order, so datePicker must stay declared above this line or
     * a null field would be passed in.
     */
    private final CalendarPanel datePickerBinding = new CalendarPanel(this.datePicker, null);

    private final BasePanel yesMarker = new BasePanel();

    private final BasePanel noMarker = new BasePanel();

    /**
     * Configure screen to edit provided document. This method should be called prior to displaying the screen.
     */
    public void bindEntity(TemplateComponent2 doc) {
        this.entityHolder = doc;
        FuzzyDate dx = doc.getDEvent();
        // A document with no date leaves dEventValue null, and saving in that state clears the
        // document's date.
        if (dx == null) {
            this.dEventValue = null;
        } else {
            this.dEventValue = FuzzyDate.copyOf(dx);
        }
        String title = doc.getComponentDescription();
        this.dateLabel.setText("Date for " + title);
        this.releaseAll();
        // The calendar shows the loaded date, or none when it is null.
        this.datePickerBinding.setDate(this.dEventValue);
    }

    /**
     * Overridden method called prior to display.
     */
    @Override
    public void onBeforeShow() {
        this.datePickerBinding.adjustRowHeight();
    }

    /**
     * Standard callback for button actions.
     */
    @Override
    public void onText(String command) {
        // Commands are matched against the button texts "Save" and "Cancel"; any other command is
        // only logged.
        if (command.equals("Save")) {
            this.saveEvent();
        } else if (command.equals("Cancel")) {
            WidgetUtils.hidePanel(this);
        } else {
            DiagnosticLog.logErrorMessage("Unexpected actionCommand " + command);
        }
    }

    /**
     * Helper function to store the selected date.
     */
    private void saveEvent() {
        // An invalid date shows a message and leaves the panel open with nothing written.
        if (!this.validateDate()) {
            return;
        }
        FuzzyDate dx = null;
        if (this.dEventValue != null) {
            // The document receives the result of FuzzyDate.copyOf on the working value, or null
            // when no date is set.
            dx = FuzzyDate.copyOf(this.dEventValue);
        }
        this.entityHolder.setDEvent(dx);
        // The screen is reloaded after the write, so the record screen shows the new date before
        // the panel is hidden.
        MainWindow.getPatientRecordScreen().reloadScreen();
        WidgetUtils.hidePanel(this);
    }

    /**
     * Method to verify that the date is valid.
     */
    private boolean validateDate() {
        // No date always passes. A set date is compared with the current time and rejected when it
        // is later and the component disallows future dates, or earlier and the component
        // disallows past dates.
        if (this.dEventValue != null) {
            FuzzyDate now = FuzzyDate.now();
            if (this.dEventValue.isAfter(now) && !this.entityHolder.isAllowFuture()) {
                WidgetUtils.showMessage("The date cannot be in the future.");
                return false;
            }
            if (this.dEventValue.isBefore(now) && !this.entityHolder.isAllowPast()) {
                WidgetUtils.showMessage("The date cannot be in the past.");
                return false;
            }
        }
        return true;
    }

    /**
     * Standard field accessor.
     */
    public FuzzyDate getDEvent() {
        return this.dEventValue;
    }

    /**
     * Standard field mutator.
     */
    public void setDEvent(FuzzyDate value) {
        this.dEventValue = value;
    }

    /**
     * Callback for DateField selection.
     */
    @Override
    public void onSelect(DataConnect conn) {
        // Pushes the working value back into the calendar after each selection in the date field.
        this.datePickerBinding.setDate(this.dEventValue);
    }

}
