/*
 * Edits one review of a care plan. It builds a scrolling column of rows: a due date banner, the
 * date performed, an outcome with an end-plan box, the next due date and comments. Entered values
 * live in plain fields with getter/setter pairs whose names match each widget's source property.
 * setCarePlan must be called first; loadPatient then gets or creates the review record, fills
 * defaults, refreshes the widgets and sets visibility. Save and Cancel arrive through onText, and
 * Save only writes through CarePlanReview.applyReview once canSave passes.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ConfiguredListPanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanReviewScreen extends AmendCarePlanAction
    implements TextListener, SelectionListener, SourceObject
  {
  private final AnimatedScrollPane scrollPane = new AnimatedScrollPane();
  private final BasePanel contentPanel = new BasePanel();
  private final BasePanel performedRow = new BasePanel();
  private final ReusableLabel performedLabel = new ReusableLabel();
  private final BasePanel performedDatePanel = new BasePanel();
  private final DateField performedDateField = new DateField();
  private final BasePanel reviewDatePanel = new BasePanel();
  private final ReusableLabel reviewDateLabel = new ReusableLabel();
  private final BasePanel outcomeRow = new BasePanel();
  private final ReusableLabel outcomeLabel = new ReusableLabel();
  private final BasePanel outcomePanel = new BasePanel();
  private final ConfiguredListPanel outcomeSelector = new ConfiguredListPanel();
  private final DataCheckBox endCarePlanCheckBox = new DataCheckBox();
  private final BasePanel nextReviewRow = new BasePanel();
  private final ReusableLabel nextReviewLabel = new ReusableLabel();
  private final BasePanel nextReviewPanel = new BasePanel();
  private final DateField nextReviewDateField = new DateField();
  private final BasePanel notesRow = new BasePanel();
  private final ReusableLabel notesLabel = new ReusableLabel();
  private final GhostTextField notesField = new GhostTextField();
  private final BasePanel outcomeSelectorPanel = new BasePanel();
  private final ReusableLabel noReviewDateLabel = new ReusableLabel();
  /**
   * Review being edited, fetched or created by loadReview and handed to applyReview on save.
   */
  private CarePlanReview reviewRecord = null;
  /**
   * Must be set through setCarePlan before loadPatient, getScreenTitle or canSave run, since each
   * of them calls a method on it.
   */
  private CarePlan carePlan = null;
  private FuzzyDate dtReviewDue = null;
  private FuzzyDate dtReviewPerformed = null;
  /**
   * Null until an outcome is chosen; canSave refuses to save while it is null.
   */
  private PrunitChoice pcOutcome = null;
  private boolean endCarePlan = false;
  private FuzzyDate dtNextDue = null;
  /**
   * Starts as an empty string rather than null, so applyReview gets text even if the comments
   * field is never touched.
   */
  private String notes = "";

  /**
   * Static, so the icon is loaded once and shared by every instance of the screen.
   */
  private static Icon infoIcon = IconFactory.plainIcon("res\\windows\\misc\\", "Info.png");

  public CarePlanReviewScreen()
    {
    buildUi();
    setBackground(WidgetUtils.PALE_BLUE_COLOR);
    // Runs after setBackground so the pale blue of this panel shows through the child panels built
    // in buildUi.
    WidgetUtils.makeChildrenTransparent(this);

    WidgetUtils.setFontSize(reviewDateLabel, 16f);

    noReviewDateLabel.setIcon(infoIcon);

    // Both listeners lead to onSelect, which tells the end-plan box apart by reference and
    // otherwise just reruns updateVisibility.
    endCarePlanCheckBox.addDataListener(this);
    nextReviewDateField.addSelectionListener(this);
    }

  private void buildUi()
    {
    setLayout(new BorderLayout(0, 0));

    add(scrollPane, BorderLayout.CENTER);

    scrollPane.setViewportView(contentPanel);
    contentPanel.setLayout(new ColumnWrapLayout());

    // The cast relies on a new BasePanel's default layout being a FlowLayout; the same holds for
    // the other panels cast below.
    FlowLayout fl_reviewDatePanel = (FlowLayout)reviewDatePanel.getLayout();
    fl_reviewDatePanel.setAlignment(FlowLayout.LEFT);
    contentPanel.add(reviewDatePanel);

    reviewDateLabel.setText("Review date is ....");
    reviewDatePanel.add(reviewDateLabel);
    contentPanel.add(performedRow);
    performedRow.setLayout(new BorderLayout(0, 0));

    // The WEST region of a BorderLayout keeps the preferred width but stretches the height to the
    // row, so the zero height does no harm. The shared width of 115 lines up the value column of
    // all four labelled rows.
    performedLabel.setPreferredSize(new Dimension(115, 0));
    performedLabel.setText("Review performed");
    performedRow.add(performedLabel, BorderLayout.WEST);

    FlowLayout fl_performedDatePanel = (FlowLayout)performedDatePanel.getLayout();
    fl_performedDatePanel.setAlignment(FlowLayout.LEFT);
    performedRow.add(performedDatePanel, BorderLayout.CENTER);

    performedDateField.setAllowFutureDates(false);
    // Each source property string matches a getter/setter pair at the end of this class, e.g.
    // DtReviewPerformed with getDtReviewPerformed and setDtReviewPerformed.
    performedDateField.setSourceProperty("DtReviewPerformed");
    performedDatePanel.add(performedDateField);
    contentPanel.add(outcomeRow);
    outcomeRow.setLayout(new BorderLayout(0, 0));

    outcomeLabel.setPreferredSize(new Dimension(115, 0));
    outcomeLabel.setText("Outcome");
    outcomeRow.add(outcomeLabel, BorderLayout.WEST);
    outcomeRow.add(outcomePanel, BorderLayout.CENTER);

    endCarePlanCheckBox.setSourceProperty("EndCarePlan");
    endCarePlanCheckBox.setText("End care plan");
    FlowLayout fl_outcomePanel = new FlowLayout(FlowLayout.LEFT, 5, 5);
    outcomePanel.setLayout(fl_outcomePanel);
    outcomePanel.add(outcomeSelectorPanel);
    outcomePanel.add(endCarePlanCheckBox);

    FlowLayout fl_outcomeSelectorPanel = (FlowLayout)outcomeSelectorPanel.getLayout();
    fl_outcomeSelectorPanel.setAlignment(FlowLayout.LEFT);
    outcomeSelectorPanel.add(outcomeSelector);

    outcomeSelector.setSourceProperty("PcOutcome");
    outcomeSelector.setEmptyText("Pick an outcome");
    outcomeSelector.setType("CarePlanOutcome");
    contentPanel.add(nextReviewRow);
    nextReviewRow.setLayout(new BorderLayout(0, 0));

    nextReviewLabel.setPreferredSize(new Dimension(115, 0));
    nextReviewLabel.setText("Next review due");
    nextReviewRow.add(nextReviewLabel, BorderLayout.WEST);

    FlowLayout fl_nextReviewPanel = (FlowLayout)nextReviewPanel.getLayout();
    fl_nextReviewPanel.setAlignment(FlowLayout.LEFT);
    nextReviewRow.add(nextReviewPanel, BorderLayout.CENTER);

    nextReviewDateField.setSourceProperty("DtNextDue");
    nextReviewPanel.add(nextReviewDateField);

    noReviewDateLabel.setText("No review date set for unended care plan");
    nextReviewPanel.add(noReviewDateLabel);
    contentPanel.add(notesRow);
    notesRow.setLayout(new BorderLayout(0, 0));

    notesLabel.setPreferredSize(new Dimension(115, 0));
    notesLabel.setText("Review comments");
    notesRow.add(notesLabel, BorderLayout.WEST);

    notesField.setSourceProperty("Notes");
    notesRow.add(notesField, BorderLayout.CENTER);
    }

  /**
   * The patient argument is not read; everything comes from carePlan. loadReview must run first
   * because it sets dtNextDue, which updateVisibility reads.
   */
  @Override
  public void loadPatient(Patient aPatient)
    {
    loadReview();
    refreshFields();
    updateVisibility();
    }

  private void loadReview()
    {
    this.reviewRecord = carePlan.getOrCreateReview();
    dtReviewDue = reviewRecord.getDueDate();

    // A due date equal to the minimum date is treated as not set; the date must not be null, since
    // isMinDate is called on it directly.
    if (dtReviewDue.isMinDate())
      {
      reviewDateLabel.setText("<HTML>Review due date was not set</HTML>");
      }
    else
      {
      String dueDateText = FuzzyDate.monthName(dtReviewDue);
      reviewDateLabel.setText("<HTML>Review is due to be perfomed on <B>" + dueDateText + "</b></HTML>");
      }

    // The performed date defaults to today and the next due date to an offset from today, so a new
    // review starts with both filled.
    dtReviewPerformed = FuzzyDate.now();
    dtNextDue = FuzzyDate.offsetFromNow(1, 2);
    }

  /**
   * Example: with the plan not ended and dtNextDue null, the warning label shows and the date
   * field stays enabled. Ticking end care plan hides the label and disables the field whatever
   * dtNextDue holds.
   */
  private void updateVisibility()
    {
    noReviewDateLabel.setVisible(!this.endCarePlan && dtNextDue == null);

    nextReviewDateField.setEnabled(!this.endCarePlan);
    }

  @Override
  public void onSelect(DataConnect jt)
    {
    // The do/while(false) is a block that break can leave early, skipping the updateVisibility
    // call at its end.
    do
      {

      if (jt == endCarePlanCheckBox)
        {
        // When end care plan is on but the plan still has other bookings, the flag and the box are
        // both turned back off and the user is told why.
        if (this.endCarePlan && !carePlan.hasNoOtherBookings())
          {
          this.endCarePlan = false;
          endCarePlanCheckBox.setSelected(false);
          WidgetUtils.showMessage("You cannot end this care plan as it has active visits linked to it.");
          break;
          }
        }

      updateVisibility();
      }
    while (false);
    }

  @Override
  public String getScreenTitle()
    {
    return carePlan.getName7() + " - Review";
    }

  /**
   * Checks run in order: plan stop error, performed date, outcome. break stops at the first
   * failure, so only one message shows per attempt, and ok stays false unless all three pass.
   */
  public boolean canSave()
    {
    String stopError = carePlan.getStopError();

    boolean ok = false;

    do
      {
      if (stopError != null)
        {
        WidgetUtils.showMessage(stopError);
        break;
        }

      if (dtReviewPerformed == null)
        {
        WidgetUtils.showMessageAt(performedDateField, "You must enter the review date.");
        break;
        }

      if (this.pcOutcome == null)
        {
        WidgetUtils.showMessageAt(outcomeSelector, "You must select the review outcome.");
        break;
        }

      ok = true;
      }
    while (false);

    return ok;
    }

  /**
   * Passes the current field values and the plan's patient in one call; callers should run canSave
   * first, as onText does.
   */
  public void saveReview()
    {
    CarePlanReview.applyReview(this.carePlan.getPatient(), this.reviewRecord, dtReviewPerformed, pcOutcome, endCarePlan, dtNextDue, notes);
    }

  /**
   * Cancel closes without saving. For Save, the && calls canSave only on that command; if it
   * fails, the screen stays open with its message showing.
   */
  @Override
  public void onText(String anActionCommand)
    {
    if (anActionCommand.equals("Cancel"))
      {
      closeScreen();
      return;
      }

    if (anActionCommand.equals("Save") && canSave())
      {
      saveReview();
      closeScreen();
      }
    }

  /**
   * Both buttons share the care plan icon; their action commands Save and Cancel are the strings
   * onText checks.
   */
  @Override
  public DataList getPatientActionButtons()
    {
    DataList actions = new DataList();

    String buttonPath = "res\\windows\\patientRecord\\";
    String buttonIconName = "carePlan.png";

    ActionButton.addButton(actions, "<HTML>Save</HTML>", "Save", buttonPath, buttonIconName, IconFactory.okColor);
    ActionButton.addButton(actions, "<HTML>Cancel</HTML>", "Cancel", buttonPath, buttonIconName, IconFactory.alertColor);

    return (actions);
    }

  @Override
  public CarePlan getCarePlan()
    {
    return carePlan;
    }

  public void setCarePlan(CarePlan carePlan)
    {
    this.carePlan = carePlan;
    }

  public FuzzyDate getDtReviewDue()
    {
    return dtReviewDue;
    }

  public void setDtReviewDue(FuzzyDate dtReviewDue)
    {
    this.dtReviewDue = dtReviewDue;
    }

  public FuzzyDate getDtReviewPerformed()
    {
    return dtReviewPerformed;
    }

  public void setDtReviewPerformed(FuzzyDate dtReviewPerformed)
    {
    this.dtReviewPerformed = dtReviewPerformed;
    }

  public PrunitChoice getPcOutcome()
    {
    return pcOutcome;
    }

  public void setPcOutcome(PrunitChoice pcOutcome)
    {
    this.pcOutcome = pcOutcome;
    }

  public boolean getEndCarePlan()
    {
    return endCarePlan;
    }

  public void setEndCarePlan(boolean endCarePlan)
    {
    this.endCarePlan = endCarePlan;
    }

  public FuzzyDate getDtNextDue()
    {
    return dtNextDue;
    }

  public void setDtNextDue(FuzzyDate dtNextDue)
    {
    this.dtNextDue = dtNextDue;
    }

  public String getNotes()
    {
    return notes;
    }

  public void setNotes(String notes)
    {
    this.notes = notes;
    }
  }
