package app.clinical;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.BoxLayout;

import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.TextRadioButton;

/**
 * Template item panel choosing one read code of a pick list with radio buttons (the radio form
 * of SingleReadCodePanel). The chosen code is recorded with the item.
 */
public class ReadCodeSelectionPanel extends EntityWidget implements SourceObject {
    private final RadioGroupPanel optionsPanel = new RadioGroupPanel();
    private CTV3SelectList entity = null;
    private HashMap codeMap = new HashMap();
    /** Null while nothing is chosen. */
    private String readCodeSelection = null;

    public ReadCodeSelectionPanel() {
        try {
            setLayout(new BorderLayout(0, 0));
            optionsPanel.setLayout(new BoxLayout(optionsPanel, BoxLayout.Y_AXIS));
            optionsPanel.setOpaque(false);
            add(optionsPanel, BorderLayout.CENTER);
            optionsPanel.setSourceProperty("ReadCodeSelection");
        } catch (Throwable thr) {
            DiagnosticLog.logException(thr);
        }
    }

    /** One radio button per option (no blank option); the patient's latest code is chosen. */
    @Override
    public void attachTo(TemplateComponent element, Patient patient) {
        entity = (CTV3SelectList) element;
        super.setEntity(entity);
        optionsPanel.removeAll();
        optionsPanel.resetGroup();
        DataList options = entity.getOptions(false);
        for (int i = 0; i < options.size(); i++) {
            ChoiceEntry option = (ChoiceEntry) options.get(i);
            TextRadioButton button = new TextRadioButton(String.valueOf(option.getValue()));
            button.setActionCommand((String) option.getKey());
            button.setOpaque(false);
            optionsPanel.add(button);
        }
        codeMap = entity.getCodeMap(patient, true);
        loadEntity(new DataList(codeMap.values()), patient);
        DataList codes = new DataList(codeMap.keySet());
        if (!DataList.isNullOrEmpty(codes))
            readCodeSelection = (String) codes.getFirstElement();
        optionsPanel.refreshButtons();
    }

    @Override
    public DataList getReadCodes() {
        // No validation messages.
        return null;
    }

    @Override
    public void recordAudit(Patient patient) {
        entity.recordCode(getDEvent(), patient, this.readCodeSelection, getNotes());
    }

    public String getReadCodeSelection() {
        return readCodeSelection;
    }

    public void setReadCodeSelection(String readCodeSelection) {
        this.readCodeSelection = readCodeSelection;
    }

    public DataList getActions() {
        return null;
    }

    /** True once a code is chosen. */
    public boolean isRequired() {
        return readCodeSelection != null;
    }
}
