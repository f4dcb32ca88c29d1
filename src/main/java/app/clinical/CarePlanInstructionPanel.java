/*
 * Edits one care plan instruction as a row with text, patient view text and responsibility widgets
 * plus delete and move buttons. The widgets are given source property names matching the
 * getter/setter pairs below, so edited values are held in this panel's fields rather than written
 * into the instruction. setInstruction must come before the other calls, since it copies the
 * instruction's values and the move listener that later code dereferences. collectInstructions
 * passes the edited values, deletion flag and placement to CarePlanInstruction.amend, and
 * validateInput reports each problem beside the widget concerned.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ConfiguredListPanel;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanInstructionPanel
    extends BasePanel
    implements ActionCommandListener, Renderable
{
  /**
   * Icons are static, so every instruction row shares the same instances, each scaled to 0.75 of
   * its image size.
   */
  private static Icon deleteIcon = IconFactory.scaledIcon("res\\windows\\misc\\",
                                                         "Delete.png",
                                                         0.75F);

  private static Icon moveUpIcon = IconFactory.scaledIcon("res\\windows\\misc\\",
                                                         "Up.png", 0.75F);

  private static Icon moveDownIcon = IconFactory.scaledIcon("res\\windows\\misc\\",
                                                           "Down.png", 0.75F);

  /**
   * Stays null until setInstruction; updateVisibility, validateInput, onText and
   * collectInstructions all dereference or pass it.
   */
  private CarePlanInstruction instruction = null;

  private CarePlanEditScreen moveListener = null;

  private String instructionName = "";
  private boolean deleted = false;
  /**
   * Holds -1 until setInstruction copies the instruction's position or setPlacement overrides it,
   * for example after a move.
   */
  private long placement = -1;
  private PrunitChoice responsibility = null;
  private String patientViewStr = "";

  public CarePlanInstructionPanel()
  {
    initLayout();
  }

  private void initLayout()
  {
    // Outer layout puts the editing area in the centre and the delete/move action bar on the east
    // edge.
    setLayout(new BorderLayout(0, 0));
    mainPanel.setLayout(new BorderLayout(5, 0));
    mainPanel.add(leftPanel, "Center");
    leftPanel.setLayout(new BorderLayout(0, 0));
    leftPanel.add(instructionField, "Center");
    instructionField.setOpaque(false);
    instructionField.setInputEnabled(true);
    instructionField.setSourceProperty("InstructionName");
    patientViewField.setSourceProperty("PatientViewStr");
    patientViewField.setOpaque(false);
    patientViewField.setGhostText("Enter patient view text");
    leftPanel.add(patientViewField, "South");
    rightPanel.setLayout(new LayoutSpec(0, 1, 0, 0, true, false));
    mainPanel.add(rightPanel, "East");
    BaselineFlowLayout layout = new BaselineFlowLayout();
    layout.setAlignment(2);
    layout.setHgap(0);
    layout.setVgap(0);
    actionBar.setLayout(layout);
    add(actionBar, "East");
    responsibilityField.setPreferredSize(new Dimension(250, 50));
    rightPanel.setBorder(new EmptyBorder(0, 0, 0, 20));
    rightPanel.add(responsibilityField);
    BasePanel spacer = new BasePanel();
    spacer.setOpaque(false);
    rightPanel.add(spacer);
    // Spelled as in getPcResponsiblity and setPcResponsiblity below, which this name matches.
    responsibilityField.setSourceProperty("PcResponsiblity");
    // The delete, move-up and move-down action commands set here are the strings onText compares
    // against, so the two places must change together.
    deleteButton.setActionCommand("Delete");
    actionBar.add(deleteButton);
    moveUpButton.setActionCommand("MoveUp");
    actionBar.add(moveUpButton);
    moveUpButton.setPreferredSize(new Dimension(40, 40));
    moveDownButton.setPreferredSize(new Dimension(40, 40));
    deleteButton.setPreferredSize(new Dimension(40, 40));
    moveDownButton.setActionCommand("MoveDown");
    actionBar.add(moveDownButton);
    setBackground(WidgetUtils.PALE_BLUE_COLOR);
    actionBar.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    mainPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    rightPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
    responsibilityField.setType("CarePlanInstructionResponsibility");
    add(mainPanel, "Center");
    responsibilityField.setEmptyText("Select a responsibility");
    deleteButton.setIcon(deleteIcon);
    moveUpButton.setIcon(moveUpIcon);
    moveDownButton.setIcon(moveDownIcon);
  }

  /**
   * Although declared after initLayout, these initialisers run before the constructor body, so
   * every widget exists when initLayout is called.
   */
  private final GhostTextField instructionField = new GhostTextField();
  private final BasePanel actionBar = new BasePanel();
  private final ScreenButton deleteButton = new ScreenButton();
  private final ScreenButton moveUpButton = new ScreenButton();
  private final ScreenButton moveDownButton = new ScreenButton();
  private final ConfiguredListPanel responsibilityField = new ConfiguredListPanel();
  private final BasePanel mainPanel = new BasePanel();
  private final BasePanel rightPanel = new BasePanel();
  private final BasePanel leftPanel = new BasePanel();
  private final GhostTextField patientViewField = new GhostTextField();

  /**
   * Copies the instruction's text, position, responsibility and patient view text into the
   * editable fields, then sets the ghost text to "Enter <label> text" using the plan's label, and
   * shows or hides widgets for the plan's kind.
   */
  public void setInstruction(CarePlanInstruction instruction,
                             CarePlanEditScreen moveListener)
  {
    this.instruction = instruction;
    this.moveListener = moveListener;
    instructionName = instruction.getLocationName();
    placement = instruction.getPosition();
    responsibility = instruction.getResponseChoice();
    patientViewStr = instruction.getNoteText2();
    CarePlan carePlan = instruction.getCarePlan();
    instructionField.setGhostText("Enter " + carePlan.getLabel(false, false) +
                                  " text");

    updateVisibility();
  }

  /**
   * Action plans show the patient view field and hide the responsibility column; other plans do
   * the reverse.
   */
  private void updateVisibility()
  {
    boolean isAction = this.instruction.getCarePlan().isAction();
    this.patientViewField.setVisible(isAction);
    this.rightPanel.setVisible(!isAction);
  }

  /**
   * Hands the current edited values to CarePlanInstruction.amend, including the deleted flag, so a
   * deleted row still yields its amend result rather than being skipped here.
   */
  public DataList collectInstructions()
  {
    return CarePlanInstruction.amend(this.instruction, instructionName,
                                     this.deleted, this.responsibility,
                                     this.patientViewStr, this.placement, null);
  }

  /**
   * Runs every check instead of stopping at the first, so each failing widget gets its own
   * message. Example: blank text on a non-action plan with no responsibility shows two messages
   * and returns false.
   */
  public boolean validateInput()
  {
    CarePlan carePlan = this.instruction.getCarePlan();
    boolean isValid = true;
    String s;
    if (StringUtils.isBlank(instructionName)) {
      s = carePlan.getLabel(true, false) + " text is blank.";
      WidgetUtils.showMessageAt(this.instructionField, s);
      isValid = false;
    } else if (instructionName.length() > 1000) {
      s = "The " + carePlan.getLabel(false, false) +
          " text cannot be longer than " + 1000 + " characters.";
      WidgetUtils.showMessageAt(this.instructionField, s);
      isValid = false;
    }
    // Responsibility is required only where its widget is visible, that is for non-action plans.
    if (this.responsibility == null &&
        !carePlan.isAction()) {
      s = "You must select the responsibility.";
      WidgetUtils.showMessageAt(this.responsibilityField, s);
      isValid = false;
    }
    return isValid;
  }

  public String getInstructionName()
  {
    return this.instructionName;
  }

  public void setInstructionName(String pInstructionName)
  {
    this.instructionName = pInstructionName;
  }

  public PrunitChoice getPcResponsiblity()
  {
    return this.responsibility;
  }

  public void setPcResponsiblity(PrunitChoice pResponsibility)
  {
    this.responsibility = pResponsibility;
  }

  public void setPlacement(long pPlacement)
  {
    this.placement = pPlacement;
  }

  public boolean getDeleted()
  {
    return this.deleted;
  }

  public String getPatientViewStr()
  {
    return this.patientViewStr;
  }

  public void setPatientViewStr(String pPatientViewStr)
  {
    this.patientViewStr = pPatientViewStr;
  }

  /**
   * Commands other than the three below are ignored.
   */
  @Override
  public void onText(String actionCommand)
  {
    if (actionCommand.equals("Delete")) {
      // A non-blank delete message from the instruction blocks deletion and is shown as a timed
      // message; only a blank one lets the row be flagged deleted and hidden.
      String confirmMessage = this.instruction.getDeleteMessage(false);
      if (!StringUtils.isBlank(confirmMessage)) {
        WidgetUtils.showMessageTimed(confirmMessage, 10000);
      } else {
        this.deleted = true;
        setVisible(false);
      }
    } else if (actionCommand.equals("MoveUp")) {
      // Reordering is left to the edit screen, which receives this panel so it can locate the row.
      this.moveListener.onMoveUp(this);
    } else if (actionCommand.equals("MoveDown")) {
      this.moveListener.onMoveDown(this);
    }
  }

  public CarePlanInstruction getInstruction()
  {
    return this.instruction;
  }
}
