package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;
import app.windows.util.HtmlTextParser;

/**
 * Modal panel offering derived coded entries. Each entry gets a checkbox in the right column, each
 * distinct code gets a label in the left column, and the centre draws coloured curves between
 * them. Save validates the ticked entries and adds them to the patient record.
 */
public class DerivedCodesPanel extends BasePanel implements ActionCommandListener {

  public DerivedCodesPanel() {
    try {
      buildLayout();
      titleLabel.setForeground(WidgetUtils.FRAME_GRAY_COLOR);
      WidgetUtils.setFontSize(titleLabel, 16);
      WidgetUtils.setFontSize(questionLabel, 16);
      setBackground(WidgetUtils.TRANSLUCENT_BLACK_COLOR);
      headerPanel.setOpaque(false);
      buttonBar.setOpaque(false);
      saveButton.setButtonIcon(
          IconFactory.effectIcon("res\\windows\\patientRecord\\", "codedEntries.png", false, false, IconFactory.okColor, null)
      );
      bodyPanel.setOpaque(false);
      leftColumn.setOpaque(false);
      rightColumn.setOpaque(false);
      centerList.setOpaque(false);
      setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    } catch (Throwable t) {
      Log.logException(t);
    }
  }

  private void buildLayout() {
    setLayout(new BorderLayout(0, 0));

    scrollHost.setLayout(new LayoutSpec(0, 0, 0, true, false));
    scrollHost.add(bodyPanel);
    bodyPanel.setLayout(new BorderLayout(5, 5));
    bodyPanel.add(leftColumn, "West");
    LayoutSpec leftSpec = new LayoutSpec();
    leftSpec.setHorizontalGap(5);
    leftSpec.setVerticalGap(20);
    leftColumn.setLayout(leftSpec);
    bodyPanel.add(rightColumn, "East");
    LayoutSpec rightSpec = new LayoutSpec(0, 0, 5, true, false);
    rightSpec.setHorizontalGap(5);
    rightColumn.setLayout(rightSpec);
    bodyPanel.add(centerList, "Center");
    add(headerPanel, "North");
    ((FlowLayout) buttonBar.getLayout()).setVgap(0);
    buttonBar.add(saveButton);
    headerPanel.setLayout(new BorderLayout(0, 0));
    headerPanel.add(titleLabel, "Center");
    headerPanel.add(buttonBar, "East");
    saveButton.setCaption("Save");
    saveButton.setPreferredSize(new Dimension(90, 45));
    titleLabel.setText("Derived Read Codes");
    contentPanel.setLayout(new BorderLayout(0, 0));
    contentPanel.add(questionHeader, "North");
    questionLabel.setText("Select the Read codes that you want to add to the patient record.");
    questionHeader.add(questionLabel);
    contentPanel.add(scrollPane, "Center");
    add(contentPanel, "Center");
  }

  // CONTAINERS

  private final BasePanel leftColumn = new BasePanel();
  private final BasePanel rightColumn = new BasePanel();
  private final CurvePainter centerList = new CurvePainter();
  private final BasePanel bodyPanel = new BasePanel();

  // CONTROLS

  private final BasePanel headerPanel = new BasePanel();
  private final ReusableLabel titleLabel = new ReusableLabel();
  private final ActionButton saveButton = new ActionButton();
  private final BasePanel scrollHost = new BasePanel();
  private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(scrollHost, 20, 31);
  private final BasePanel contentPanel = new BasePanel();
  private final BasePanel questionHeader = new BasePanel();
  private final ReusableLabel questionLabel = new ReusableLabel();
  private final BasePanel buttonBar = new BasePanel();

  // STATE

  private HashMap codeLabels = null;
  private HashMap entryCheckBoxes = null;
  private HashMap entryCodes = null;
  private Patient patientRecord = null;
  private Template recordContext = null;

  /**
   * Must run before onBeforeShow, which reads entryCodes, entryCheckBoxes and codeLabels.
   * entryToCodes maps each ScoredItem to an DataList of AnswerRecord codes. Every code listed there
   * must also be an answer of one of the questions, or createCodeLabel fails on the lookup.
   * Components are added to the columns without removing earlier ones.
   */
  public void loadCodes(HashMap entryToCodes, Patient patient, Template template, DataList questions, KeyValueMap columnVals) {
    // store refs
    this.entryCodes = entryToCodes;
    this.patientRecord = patient;
    this.recordContext = template;

    // load up index to any codes already in the patient record
    DataList entries = patient.getReadCodes();
    // The existing entries are looked up by code string in createEntryCheckBox to mark duplicates.
    HashMap entriesToCodes = ClinicalEvent.factory.mapEntries(entries);

    // create a set of unique codes to list in left-hand column
    HashMap codesToEntries = mapCodesToEntries(questions);

    // collect all of the entries we will list on right-hand-side
    Set entrySet = entryToCodes.keySet();
    DataList allEntries = new DataList(entrySet);

    // The list can end up holding entries that are not keys of entryToCodes. Those get a checkbox
    // but a null code list, which is handled below.
    AnsweredQuestionnaire.collectResults(template, columnVals, allEntries);
    CollectionUtils.trimToSize2(allEntries);

    // reset tracker objects
    entryCheckBoxes = new HashMap();
    codeLabels = new HashMap();

    // layout each entry on RHS with a checkbox
    int entryCount = allEntries.size();
    // Checkboxes are added in list order, which fixes their vertical order in the right column.
    for (int a = 0; a < entryCount; a++) {
      // create a checkbox for each entry along with label
      ScoredItem item = (ScoredItem) allEntries.get(a);
      DataCheckBox entryCheckBox = createEntryCheckBox(item, entriesToCodes);
      rightColumn.add(entryCheckBox);
      entryCheckBoxes.put(item, entryCheckBox);

      // create a label for each code in the entry (if not already created for this set)
      DataList codes = (DataList) entryToCodes.get(item);
      if (codes != null) {
        int codeCount = codes.size();
        for (int b = 0; b < codeCount; b++) {
          // see if we have yet to create a codeLabel for this code, if so add to columns
          AnswerRecord code = (AnswerRecord) codes.get(b);
          // A code shared by several entries gets a single label, keyed by AnswerRecord equality, so all
          // their curves meet at one point.
          ReusableLabel codeLabel = (ReusableLabel) codeLabels.get(code);
          if (codeLabel == null) {
            codeLabel = createCodeLabel(codesToEntries, code);
            leftColumn.add(codeLabel);
            codeLabels.put(code, codeLabel);
          }
        }
      }
    }
  }

  private ReusableLabel createCodeLabel(HashMap codesToEntries, AnswerRecord code) {
    ReusableLabel codeLabel = new ReusableLabel();
    String codeText = code.getText();
    String qText = ((Question) codesToEntries.get(code)).getHtmlQuestion();
    HtmlTextParser parser = new HtmlTextParser(qText);
    qText = parser.getHtml().toString();
    // The question text and code text are escaped together before being wrapped in <HTML>, so any
    // markup in them displays as literal text.
    String dispText = HtmlText.escapeHtml(qText + " " + codeText);
    codeLabel.setText("<HTML>" + dispText + "</HTML>");
    codeLabel.layoutForWidth(180);
    return codeLabel;
  }

  /**
   * The label reads "code - display text", for example "ABC - Weight", or just the code when there
   * is no display text. The box starts ticked unless that code string is already in the record;
   * then it is shown as a bold Duplicate and starts unticked. The action command is the code
   * string.
   */
  private DataCheckBox createEntryCheckBox(ScoredItem item, HashMap entriesToCodes) {
    String dispText = item.getDisplayText();
    String actionCommand = item.getCodeString();
    String label = actionCommand;
    if (!StringUtils.isEmpty(dispText)) {
      label += " - " + dispText;
    }

    // see if already in patient record
    boolean checked = true;
    if (entriesToCodes.containsKey(actionCommand)) {
      label = "<HTML><B>(Duplicate)</B> " + HtmlText.escapeHtml(label) + "</HTML>";
      checked = false;
    }

    DataCheckBox entryCheckBox = new DataCheckBox(false);
    entryCheckBox.setSelected(checked);
    entryCheckBox.setText(label);
    entryCheckBox.setActionCommand(actionCommand);
    return entryCheckBox;
  }

  /**
   * When the same AnswerRecord appears under several questions, the last question put wins, so labels
   * show that question's text.
   */
  private HashMap mapCodesToEntries(DataList allEntries) {
    // create index from unique codes to questions entries
    HashMap codesToEntries = new HashMap();
    int entryCount = allEntries.size();
    for (int a = 0; a < entryCount; a++) {
      Question entry = (Question) allEntries.get(a);
      // to each entry add all of its codes to map
      DataList codes = entry.getAnswers();
      int codeCount = codes.size();
      for (int b = 0; b < codeCount; b++) {
        // idx this code to this entry
        AnswerRecord code = (AnswerRecord) codes.get(b);
        codesToEntries.put(code, entry);
      }
    }
    return codesToEntries;
  }

  // CALLBACKS

  /**
   * Callback. Place curves between labels.
   */
  @Override
  public void onBeforeShow() {
    // create a mapping of colors to codes
    HashMap codeColors = new HashMap();

    // for each entry check box, find cluster and place curves to codes
    Set entryArr = entryCodes.keySet();
    DataList entries = new DataList(entryArr);
    int entryCount = entries.size();
    for (int a = 0; a < entryCount; a++) {
      // target point on left middle height of column
      ScoredItem entry = (ScoredItem) entries.get(a);
      DataCheckBox entryButton = (DataCheckBox) entryCheckBoxes.get(entry);
      Rectangle ebounds = entryButton.getBounds();
      // Vertical midpoint in integer pixels: y 40 and height 25 give 40 + 12 = 52.
      int ey = ebounds.y + ebounds.height / 2;

      // curve to each associated code in the left column
      DataList codes = (DataList) entryCodes.get(entry);
      int codeCount = codes.size();
      for (int b = 0; b < codeCount; b++) {
        // get color for this code from list, or assign a new color to it
        AnswerRecord code = (AnswerRecord) codes.get(b);
        ReusableLabel codeLabel = (ReusableLabel) codeLabels.get(code);
        Rectangle cbounds = codeLabel.getBounds();
        int ly = cbounds.y + cbounds.height / 2;
        Color label = (Color) codeColors.get(code);
        // Colours are handed out in first-seen order, so a code keeps one colour across all
        // entries that use it.
        if (label == null) {
          // get a new color
          label = colorForIndex(codeColors.size());
          codeColors.put(code, label);
        }
        centerList.addCurve(label, ly, ey);
      }
    }
  }

  /**
   * Six-colour palette that wraps by index: the seventh code, index 6, gets 6 % 6 = 0, the same
   * colour as the first.
   */
  private Color colorForIndex(int a) {
    Color a1 = new Color(255, 100, 100);
    Color a2 = new Color(100, 255, 100);
    Color a3 = new Color(100, 100, 255);
    Color a4 = new Color(255, 100, 255);
    Color a5 = new Color(100, 255, 255);
    Color a6 = new Color(255, 255, 100);
    Color[] colors = {a1, a2, a3, a4, a5, a6};
    return colors[a % colors.length];
  }

  /**
   * ActionCommandListener.
   */
  @Override
  public void onText(String s) {
    // This must equal the text the save button reports, which is the same "Save" set as its
    // caption.
    if (s.equals("Save")) {
      // The panel closes only after validation passes; on failure the message is shown and the
      // panel stays open.
      if (validateEntries()) {
        saveSelectedCodes();
        closePanel();
      }
    } else {
      Log.logErrorMessage("Unexpected actionCommand " + s);
    }
  }

  private boolean validateEntries() {
    // check if we are adding a coded synonym of a value entry which is out-of-bounds
    Iterator iter = entryCheckBoxes.keySet().iterator();
    while (iter.hasNext()) {
      ScoredItem item = (ScoredItem) iter.next();
      DataCheckBox cb = (DataCheckBox) entryCheckBoxes.get(item);
      if (cb.isSelected()) {
        String code = item.getCodeString();
        CodedItem template = CodedItem.findByCode(code);
        if (template != null) {
          float upN = template.getUpperBound();
          float lowN = template.getLowerBound();
          float val = item.getScore();
          if (val > upN || val < lowN) {
            // appropriate message and fail
            WidgetUtils.showMessage("You cannot add " + code + " to the record with a value of " + val);
            return false;
          }
        }
      }
    }
    return true;
  }

  private void saveSelectedCodes() {
    // for any coded entries that we wish to add, create and save clinical event
    ObjectSet before = new ObjectSet(patientRecord.getReadCodes());
    Iterator iter = entryCheckBoxes.keySet().iterator();
    while (iter.hasNext()) {
      ScoredItem item = (ScoredItem) iter.next();
      DataCheckBox cb = (DataCheckBox) entryCheckBoxes.get(item);
      if (cb.isSelected()) {
        item.addToReport(patientRecord, recordContext);
      }
    }
    if (ClientProperties.getBoolean(ConfigKey.SET_KEY_PARENT_SYSTOLIC_DIAGNOSIS_FOR_BPS)) {
      ObjectSet after = new ObjectSet(patientRecord.getReadCodes());
      DataList difference = CollectionUtils.difference(after, before);
      BloodPressurePairer.registerParentDiagnosis(difference, patientRecord);
    }

  }

  /**
   * Detaches itself only if still attached, then dismisses the modal layer and repaints.
   */
  private void closePanel() {
    Container parent = getParent();
    if (parent != null) {
      parent.remove(this);
    }
    MainWindow nav = MainWindow.getInstance();
    nav.hideModalPanel();
    nav.repaint();
  }
}
