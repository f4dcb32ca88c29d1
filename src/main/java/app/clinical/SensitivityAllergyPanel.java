/*
 * Renders one drug sensitivity or allergy as a row, with its record icon on the left and an HTML
 * description in the center, and lets the user delete it. The constructor picks the source once:
 * the item's record if present, otherwise its clinical event. It then calls showSensitivity or
 * showAllergy to match. Either text gets the suffix " (see journal for notes)" when the entry has
 * note text. onDelete removes whichever entries are set from the owning patient and hides the
 * parent component.
 */
package app.clinical;

import java.awt.BorderLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

/**
 * Display a panel about a drug sensitivity or allergy. Either the
 * drugSensitivity or allergy field is expected to be set.
 */

public class SensitivityAllergyPanel extends BasePanel implements DeletableContent
{
    private DrugSensitivity drugSensitivity = null;

    private ClinicalEvent allergy = null;

    /**
     * Create a panel holding this sensitivity or allergy.
     */

    public SensitivityAllergyPanel(DocumentItem item)
    {
        // getRecord takes precedence, and getClinicalEvent is read only when it returns null, so
        // the constructor sets at most one of the two fields.
        drugSensitivity = item.getRecord();
        if (drugSensitivity == null)
            allergy = item.getClinicalEvent();

        if (drugSensitivity == null && allergy == null)
            Log.logErrorMessage("Unexpected entity, not a drug sensitivity or allergy: " + item);

        layoutComponents();
        if (drugSensitivity != null)
            showSensitivity();
        else
            showAllergy();
    }

    /**
     * Lay the components out,ready to display.
     */

    private void layoutComponents()
    {
        setLayout(new BorderLayout(0, 0));
        add(textLabel,BorderLayout.CENTER);
        add(iconLabel,BorderLayout.WEST);
    }

    private final ReusableLabel textLabel = new ReusableLabel();
    private final ReusableLabel iconLabel = new ReusableLabel();

    /**
     * Display the sensitivity.
     */

    private void showSensitivity()
    {
        String happening = drugSensitivity.describe();
        String note = drugSensitivity.getNoteText();

        // Only the description is escaped; the note text itself is never shown, only tested for
        // emptiness.
        happening = HtmlText.escapeHtml(happening);

        StringBuilder s = new StringBuilder();
        s.append("<HTML>");
        s.append(happening);
        if (!StringUtils.isEmpty(note))
        {
            s.append(" (see journal for notes)");
        }
        s.append("</HTML>");

        String html = s.toString();
        textLabel.setText(html);

        Icon icon = IconFactory.recordIcon(drugSensitivity.getIcon(), false);
        iconLabel.setIcon(icon);
    }

    /**
     * Display the allergy in this panel.
     */

    private void showAllergy()
    {
        String happening = allergy.getDisplayCode();
        String certainty = allergy.getValueText();
        String note = allergy.getNoteText();

        // The code and the value text are both escaped and joined by a space. For example, code
        // "Penicillin" with value "Confirmed" gives "Penicillin Confirmed".
        happening = HtmlText.escapeHtml(happening);
        certainty = HtmlText.escapeHtml(certainty);

        StringBuilder s = new StringBuilder();
        s.append("<HTML>");
        s.append(happening);
        s.append(" ");
        s.append(certainty);
        if (!StringUtils.isEmpty(note))
        {
            s.append(" (see journal for notes)");
        }

        String html = s.toString();
        textLabel.setText(html);

        Icon icon = IconFactory.recordIcon(allergy.getIcon(), false);
        iconLabel.setIcon(icon);
    }

    public DrugSensitivity getDrugSensitivity()
    {
        return drugSensitivity;
    }

    public void setDrugSensitivity(DrugSensitivity sensitivity)
    {
        drugSensitivity = sensitivity;
    }

    public ClinicalEvent getAllergy()
    {
        return allergy;
    }

    public void setAllergy(ClinicalEvent clinicalEvent)
    {
        allergy = clinicalEvent;
    }

    /**
     * Deleting is allowed.
     */

    @Override
    public boolean getDeleteButtonVisible()
    {
        return true;
    }

    /**
     * Delete this entry.
     */

    @Override
    public void onDelete()
    {
        // Each field is checked separately, so a panel given both entries through the setters
        // removes both.
        if (allergy != null)
        {
            allergy.getPatient().removeEvent(allergy);
        }

        if (drugSensitivity != null)
        {
            drugSensitivity.getPatient().getDrugSensitivities().remove(drugSensitivity);
        }

        // This hides the parent container rather than this panel, so the enclosing component
        // disappears along with it.
        getParent().setVisible(false);
    }
}
