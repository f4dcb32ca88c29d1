package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Card that appears for one care plan choice in the chooser.
 */
public class CarePlanTemplateCard extends BasePanel implements MouseListener, TextListener, SelectionListener, SourceObject {
  private static Icon infoIcon = IconFactory.plainIcon("res\\windows\\misc\\", "Info.png");

  /**
   * Both are set only by bind; applyTemplate, onSelect and mouseClicked need them.
   */
  private CarePlanTemplate template = null;
  private CarePlanTemplateChooser chooser = null;

  // User selections
  private FuzzyDate startDate = null;
  private FuzzyDate reviewDate = null;

  /**
   * Failures while building the card are logged, not thrown, so one bad card does not stop the
   * chooser.
   */
  public CarePlanTemplateCard() {
    try {
      layoutComponents();

      WidgetUtils.setFontSize(nameLabel, 16f);
      setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
      setFocusable(true);
      // The card listens to its own start date picker so onSelect can check the date against the
      // schedule.
      startDatePicker.addDataListener(this);
      warningsLabel.setIcon(infoIcon);
    } catch(Throwable t) {
      DiagnosticLog.logException(t);
    } // catch
  } // CarePlanTemplateCard

  public void bind(CarePlanTemplate template, CarePlanTemplateChooser chooser) {
    this.template = template;
    this.chooser = chooser;

    String name = HtmlText.escapeHtml(template.getTemplateName());
    nameLabel.setText("<HTML><B>" + name + "</B></HTML>");
    nameLabel.layoutForWidth(250);

    String category = HtmlText.escapeHtml(template.getCategoryPath());
    categoryLabel.setText("<HTML>" + category + "</HTML>");
    categoryLabel.layoutForWidth(250);

    // Only show picking a start date if this template includes a schedule
    boolean hasSchedule = template.getSchedule() != null;
    // Without a schedule the start row is hidden and startDate is not set, so a fresh card keeps
    // it null.
    startDateRow.setVisible(hasSchedule);
    if(hasSchedule) {
      startDate = FuzzyDate.today();
    } // if

    // Pick reviewDate defaulting to 4 weeks in the future
    reviewDate = FuzzyDate.ofOffset(28, Calendar.DAY_OF_MONTH);
    refreshDates();
  } // bind

  /** Shows the current start and review dates in their pickers. */
  private void refreshDates() {
    startDatePicker.refresh();
    reviewDatePicker.refresh();
  }

  private void layoutComponents() {
    // BorderLayout
    setLayout(new BorderLayout());
    add(headerPanel, BorderLayout.CENTER);

    // headerPanel
    nameLabel.setText("Name");
    categoryLabel.setText("Category");
    headerPanel.setLayout(new ColumnWrapLayout());
    headerPanel.add(nameLabel);
    headerPanel.add(categoryLabel);
    headerPanel.setBackground(WidgetUtils.WHITE_COLOR);
    addMouseListener(this);

    // BorderLayout .. Center
    startDateRow.setLayout(new BorderLayout(0, 0));
    reviewDateRow.setLayout(new BorderLayout(0, 0));

    // Actions panel
    actionsPanel.setVisible(false);
    applyButton.setActionCommand("ApplyTemplate");
    applyButton.setPreferredSize(new Dimension(33, 40));
    applyButton.setText("Apply");
    actionsPanel.setLayout(new ColumnWrapLayout());
    add(actionsPanel, BorderLayout.SOUTH);

    // startDatePicker
    startDatePicker.setSourceProperty("StartDate");
    startDateRow.add(startDatePicker, BorderLayout.CENTER);
    startDatePicker.setGhostText("Start Date");
    reviewDatePicker.setSourceProperty("ReviewDate");

    // Right-size date rows
    startDateLabel.setPreferredSize(new Dimension(70, 0));
    reviewDateLabel.setPreferredSize(new Dimension(70, 0));

    // BorderLayout
    reviewDateRow.add(reviewDatePicker, BorderLayout.CENTER);
    reviewDatePicker.setGhostText("Review Date");
    reviewDateLabel.setText("Review date");
    actionsPanel.add(startDateRow);
    startDateRow.add(startDateLabel, BorderLayout.WEST);
    startDateLabel.setText("Start date");
    actionsPanel.add(reviewDateRow);
    reviewDateRow.add(reviewDateLabel, BorderLayout.WEST);

    // warnings
    warningsPanel.setVisible(false);
    warningsPanel.setBorder(null);
    actionsPanel.add(warningsPanel);

    warningsPanel.setLayout(new BorderLayout(0, 0));
    warningsLabel.setText("Warnings go here");
    warningsPanel.add(warningsLabel, BorderLayout.CENTER);
    actionsPanel.add(applyButton);
    warningsPanel.add(warningIcon, BorderLayout.WEST);
  } // layoutComponents

  private final ReusableLabel categoryLabel = new ReusableLabel();
  private final ReusableLabel nameLabel = new ReusableLabel();
  private final BasePanel headerPanel = new BasePanel();
  private final BasePanel actionsPanel = new BasePanel();
  private final DateField startDatePicker = new DateField();
  private final DateField reviewDatePicker = new DateField();
  private final ScreenButton applyButton = new ScreenButton();
  private final BasePanel startDateRow = new BasePanel();
  private final BasePanel reviewDateRow = new BasePanel();
  private final ReusableLabel startDateLabel = new ReusableLabel();
  private final ReusableLabel reviewDateLabel = new ReusableLabel();
  private final BasePanel warningsPanel = new BasePanel();
  private final ReusableLabel warningsLabel = new ReusableLabel();
  private final ReusableLabel warningIcon = new ReusableLabel();

  private void applyTemplate() {
    // Non-blank text means the dates are rejected and nothing is created for the patient.
    String invalid = template.validateDates(startDate, reviewDate);
    if(!StringUtils.isBlank(invalid)) {
      // Validated dates
      WidgetUtils.showMessage(invalid);
    } else {
      // Get ready to apply template
      PatientRecordScreen entry = MainWindow.getPatientRecordScreen();
      Patient patient = entry.getPatient();
      // Items are added to the patient before the care plan is shown, so the screen opens on the
      // stored plan.
      RecordItemSet recordItemSet = template.createChargeInvoice(patient, startDate, reviewDate);
      recordItemSet.addTo(patient);

      // Display newly created care plan for the user to review/change
      CarePlan carePlan = recordItemSet.getCarePlan();
      CarePlanScreen screen = new CarePlanScreen();
      screen.setCarePlan(carePlan);
      entry.showScreen(screen);
      WidgetUtils.showMessage("Care plan template has been applied.");
    } // else
  } // applyTemplate

  /**
   * Validates choice on any care plan dates changed.
   * 
   * @param target widget that triggered event.
   */
  @Override
  public void onSelect(DataConnect target) {
    // Rebuilt on every selection, so the panel hides again once no warning applies.
    DataList warnings = new DataList();
    if(target == startDatePicker) {
      // Validate selection if schedule defined
      CarePlanSchedule schedule = template.getSchedule();
      // Only a start date with a schedule is checked; a review date change clears any warnings.
      if(schedule != null && startDate != null) {
        String skippedText = schedule.getSkippedDayText(startDate);
        if(!StringUtils.isBlank(skippedText)) {
          // skippedText names a day; the sentence pluralises it by appending s.
          warnings.add("Start date is on a " + skippedText + " but this care plan is not set to run on " + skippedText + "s.");
        } // if
      } // if
    } // if

    showWarnings(warnings);
  } // onSelect

  private void showWarnings(DataList warnings) {
    boolean hasWarnings = !CollectionUtils.isEmpty(warnings);
    warningsPanel.setVisible(hasWarnings);
    if(hasWarnings) {
      StringBuilder text = new StringBuilder("<HTML>");
      int size = warnings.size();
      // Each warning is one italic line; two warnings are separated by a single <BR>.
      for(int i = 0; i < size; i++) {
        if(i > 0) {
          text.append("<BR>");
        } // if
        
        // Put date warnings in italics
        String warning = (String)warnings.get(i);
        text.append("<I>");
        text.append(warning);
        text.append("</I>");
      } // for

      text.append("</HTML>");
      String html = text.toString();
      warningsLabel.setText(html);
      warningsLabel.layoutForWidth(200);
    } // if
  } // showWarnings

  @Override
  public void onText(String actionCommand) {
    if(actionCommand.equals("ApplyTemplate")) {
      applyTemplate();
    } else {
      DiagnosticLog.logErrorMessage("Unexpected actionCommand: " + actionCommand);
    } // else
  } // onText

  public void collapseActions() {
    actionsPanel.setVisible(false);
  } // collapseActions

  /**
   * Toggles the actions panel, collapsing the other cards' actions before showing it.
   * 
   * @param e mouse event (ignored).
   */
  @Override
  public void mouseClicked(MouseEvent e) {
    // Clicking an open card closes it; opening one first collapses every other card, so at most
    // one shows its actions.
    boolean visible = actionsPanel.isVisible();

    // If currently not visible, hide all actions in the box before showing
    if(!visible) {
      // The chooser skips this card by comparing template references, not unique ids.
      chooser.refreshCardsExcept(this.template);
    } // if

    actionsPanel.setVisible(!visible);
  } // mouseClicked

  /**
   * Change background on enter.
   * 
   * @param e mouse event (ignored).
   */
  @Override
  public void mouseEntered(MouseEvent e) {
    headerPanel.setBackground(WidgetUtils.MINT_COLOR);
  } // mouseEntered

  /**
   * Restore background on exit.
   * 
   * @param e mouse event (ignored).
   */
  @Override
  public void mouseExited(MouseEvent e) {
    headerPanel.setBackground(WidgetUtils.WHITE_COLOR);
  } // mouseExited

  /**
   * Ignored mouse event.
   * 
   * @param e mouse event (ignored).
   */
  @Override
  public void mousePressed(MouseEvent e) { // Ignored
  } // mousePressed

  /**
   * Ignored mouse event.
   * 
   * @param e mouse event (ignored).
   */
  @Override
  public void mouseReleased(MouseEvent e) { // Ignored
  } // mouseReleased

  public FuzzyDate getStartDate() {
    return startDate;
  } // getStartDate

  public void setStartDate(FuzzyDate startDate) {
    this.startDate = startDate;
  } // setStartDate

  public FuzzyDate getReviewDate() {
    return reviewDate;
  } // getReviewDate

  public void setReviewDate(FuzzyDate reviewDate) {
    this.reviewDate = reviewDate;
  } // setReviewDate
} // CarePlanTemplateCard
