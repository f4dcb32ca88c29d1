package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanPerformPanel extends BasePanel implements ActionCommandListener, CarePlanSource, SelectionListener, Renderable
{
    /**
     * The instruction we are bound to.
     */

    private CarePlanInstruction carePlanInstruction = null;

    /**
     * True if the operator performed the instruction.
     */

    private boolean carePlanPerformed = false;

    /**
     * The instruction note entered by the operator.
     */

    private String instructionNote = "";

    /**
     * The template we may be linked to.
     */

    private Template template = null;

    /**
     * The container to forward any template selections to.
     */

    private Container parentContainer = null;

    /**
     * Create a ready to use performance panel.
     */

    public CarePlanPerformPanel(Container container)
    {
        // openTemplate casts this container to PerformanceEntryScreen, so it must be one. Null is
        // only logged there.
        parentContainer = container;
        layoutComponents();
        // Changes to the check box come back through onSelect.
        performedCheck.addDataListener(this);
        Icon icon = IconFactory.effectIcon("res\\windows\\patientRecord\\", "templates.png", false, false, null, 0.5f);
        templateButton.setIcon(icon);
    }

    /**
     * Lay the panel out, ready to accept data.
     */

    private void layoutComponents()
    {
        setLayout(new BorderLayout(0, 5));
        setOpaque(false);
        add(performedCheck, BorderLayout.NORTH);
        // This name matches getCarePlanPerformed and setCarePlanPerformed on this panel. Keep them
        // in step.
        performedCheck.setSourceProperty("CarePlanPerformed");
        LayoutSpec layoutSpec = new LayoutSpec();
        notePanel.setLayout(layoutSpec);
        notePanel.setOpaque(false);
        add(notePanel, BorderLayout.CENTER);
        notePanel.add(instructionField);
        // Notes are limited to 6000 characters.
        instructionField.setMaxLength(6000);
        // This name matches getInstructionNote and setInstructionNote.
        instructionField.setSourceProperty("InstructionNote");
        instructionField.setOpaque(false);
        notePanel.add(templatePanel);
        // Only the height of 30 matters here. The width of 10 is just a placeholder.
        templatePanel.setPreferredSize(new Dimension(10, 30));
        templatePanel.setLayout(new BorderLayout(0, 0));
        templatePanel.add(templateButton, BorderLayout.WEST);
        templateButton.setActionCommand("Template");
        templatePanel.setOpaque(false);
    }

    /**
     * The check box to indicate that the note was performed.
     */

    private final DataCheckBox performedCheck = new DataCheckBox();

    /**
     * We use a panel to show the performance fields only
     * when the note has been checked off.
     */

    private final BasePanel notePanel = new BasePanel();

    /**
     * Button to allow the user to launch a template.
     */

    private final ScreenButton templateButton = new ScreenButton("");

    /**
     * User notes about the performance.
     */

    private final GhostTextField instructionField = new GhostTextField();

    /**
     * The panel containing the template button.
     */

    private final BasePanel templatePanel = new BasePanel();

    /**
     * Make components visible or not as required.
     */

    private void updateVisibility()
    {
        // The note panel contains the required fields, so hide them until the
        // user has marked that they performed the plan.

        notePanel.setVisible(carePlanPerformed);
    }

    /**
     * Display the given instruction, with the way the care plan has previously
     * been performed.
     */

    public void setCarePlanInstruction(CarePlanInstruction carePlanInstruction, Color color, CarePlanInstructionPerformance carePlanInstructionPerformance)
    {
        CarePlan carePlan;
        this.carePlanInstruction = carePlanInstruction;
        String s = carePlanInstruction.getLocationName();
        String s2 = carePlanInstruction.getNoteText2();
        // Both parts are escaped before being joined with markup, so their text cannot break the
        // check box HTML.
        String s3 = HtmlText.escapeHtml(s);
        String s4 = HtmlText.escapeHtml(s2);
        String s5 = s3 + "<BR><I>" + s4 + "</I>";
        performedCheck.setHtmlText(s5);
        setBackground(color);
        String s6 = carePlanInstruction.getTemplateId();
        boolean flag = !StringUtils.isEmpty(s6);
        if (flag)
        {
            // An id with no matching template leaves template null. The button stays visible, and
            // pressing it shows the "unavailable" message.
            template = Template.getLatestByUniqueId(s6);
            if (template != null)
            {
                String s7 = template.getName2();
                templateButton.setText(s7);
            }
        }
        // The template row is shown whenever an id exists, even if the lookup failed.
        templatePanel.setVisible(flag);
        if (carePlanInstructionPerformance != null)
        {
            // Any earlier performance marks the instruction performed. Its note is loaded into the
            // field through refreshFromSource.
            carePlanPerformed = true;
            performedCheck.reloadValue();
            CarePlanNote carePlanNote = carePlanInstructionPerformance.getNote();
            if (carePlanNote != null)
            {
                instructionNote = carePlanNote.getNoteText();
                instructionField.refreshFromSource();
            }
        }
        // The hint text names the care plan and is only set when no note exists yet.
        if (StringUtils.isBlank(instructionNote))
        {
            carePlan = carePlanInstruction.getCarePlan();
            String s8 = carePlan.getLabel(false, false);
            String s9 = "Enter " + s8 + " performance notes";
            instructionField.setGhostText(s9);
        }
        // This runs last, so a previously performed instruction opens with its note panel visible.
        updateVisibility();
    }

    /**
     * Handle actions.
     */

    @Override
    public void onText(String s)
    {
        if (s.equals("Template"))
        {
            if (template != null)
            {
                openTemplate(template);
            }
            else
            {
                String s2 = "This template is currently unavailable.";
                WidgetUtils.showMessageAt(templateButton, s2);
            }
        }
        else
        {
            Log.logErrorMessage("Unknown actionCommand: " + s);
        }
    }

    /**
     * Mark this instruction as having been performed by the user.
     */

    public void markPerformed()
    {
        carePlanPerformed = true;
        // The flag is changed directly rather than through the check box, so the box must reload
        // to show it.
        performedCheck.reloadValue();
        updateVisibility();
    }

    @Override
    public boolean getCarePlanPerformed()
    {
        return carePlanPerformed;
    }

    public void setCarePlanPerformed(boolean b)
    {
        carePlanPerformed = b;
    }

    @Override
    public String getInstructionNote()
    {
        return instructionNote;
    }

    public void setInstructionNote(String s)
    {
        instructionNote = s;
    }

    @Override
    public void onSelect(DataConnect changeEvent2)
    {
        if (changeEvent2 == performedCheck)
        {
            // The binding has already updated carePlanPerformed. The note panel follows it, and
            // the field re-reads its source.
            updateVisibility();
            instructionField.refreshFromSource();
        }
        else
        {
            Log.logErrorMessage("Unhandled dataChanged for PxDataConnectI " + changeEvent2);
        }
    }

    public void openTemplate(Template patientTemplate)
    {
        if (parentContainer == null)
        {
            Log.logErrorMessage("Had a care plan perform panel with empty parent. We should be setting the parent component");
            return;
        }
        ((PerformanceEntryScreen) parentContainer).addTemplate(patientTemplate, this);
    }

    @Override
    public CarePlanInstruction getCarePlanInstruction()
    {
        return carePlanInstruction;
    }

}
