/*
 * Builds a set of five fixed-size 120×45 buttons (New, Amend, Issue, End and Request), each with
 * an icon, inside a transparent inner panel that fills the center of a BorderLayout. No listeners
 * or action commands are attached in this class, so presses are handled by whatever code owns the
 * panel.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;

import app.ui.windows.screen.widget.BasePanel;

/**
 * Medication action buttons.
 */

public class MedicationButtonPanel extends BasePanel
{
    /**
     * Create a ready to use panel.
     */

    public MedicationButtonPanel()
    {
        layoutComponents();
    }

    private void layoutComponents()
    {
        setLayout(new BorderLayout());
        add(buttonPanel, BorderLayout.CENTER);
        buttonPanel.add(newButton);
        buttonPanel.add(amendButton);
        buttonPanel.add(issueButton);
        buttonPanel.add(endButton);
        buttonPanel.add(requestButton);
        buttonPanel.setOpaque(false);
        // New, Amend and End share the same medicationTemplates.png icon; only Issue and Request
        // use their own images.
        newButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "medicationTemplates.png"));
        newButton.setText("New");
        newButton.setPreferredSize(new Dimension(120, 45));
        amendButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "medicationTemplates.png"));
        amendButton.setText("Amend");
        amendButton.setPreferredSize(new Dimension(120, 45));
        issueButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "medications.png"));
        issueButton.setPreferredSize(new Dimension(120, 45));
        issueButton.setText("Issue");
        endButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "medicationTemplates.png"));
        endButton.setText("End");
        endButton.setPreferredSize(new Dimension(120, 45));
        requestButton.setIcon(IconFactory.plainIcon("res\\windows\\patientRecord\\", "drugs.png"));
        requestButton.setText("Request");
        requestButton.setPreferredSize(new Dimension(120, 45));
        // Both this panel and the inner panel are non-opaque, so the parent's background shows
        // through around the buttons.
        setOpaque(false);
    }

    private final BasePanel buttonPanel = new BasePanel();
    private final ActionButton newButton = new ActionButton();
    private final ActionButton amendButton = new ActionButton();
    private final ActionButton issueButton = new ActionButton();
    private final ActionButton endButton = new ActionButton();
    private final ActionButton requestButton = new ActionButton();
}
