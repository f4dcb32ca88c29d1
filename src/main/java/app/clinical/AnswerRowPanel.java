/*
 * Shows one column of a table question as an entry row, with the question text on the left, input
 * fields in the middle and a tick or cross icon on the right. bindQuestion must be called first.
 * It stores the column and the owning TableWidget, removes the fields that do not fit the column
 * type, and registers this panel as data listener on the fields that remain. Each change reaches
 * onSelect, which redraws the icon from isAnswered and asks the TableWidget to recheck its add
 * button. The TableWidget reads the typed values back through the getters and empties the row with
 * clearAnswer.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TimeField;

public class AnswerRowPanel extends BasePanel implements SelectionListener, Renderable {

  public AnswerRowPanel() {
    // Failures while building the layout are logged rather than thrown, so construction still
    // returns a panel.
    try {
      buildLayout();
    } catch (Throwable t) {
      Log.logException(t);
    }
  }

  private void buildLayout() {
    setLayout(new BorderLayout(0, 0));
    questionLabel.setVerticalAlignment(SwingConstants.TOP);
    add(questionLabel, "West");
    FlowLayout answerRowLayout = (FlowLayout) answerRow.getLayout();
    answerRowLayout.setVgap(0);
    answerRowLayout.setHgap(0);
    answerRowLayout.setAlignment(FlowLayout.LEFT);
    add(answerRow, "Center");
    // The source property names are the same as the DAnswer, TAnswer and TextAnswer get/set pairs
    // on this panel.
    dateAnswerField.setSourceProperty("DAnswer");
    answerRow.add(dateAnswerField);
    timeAnswerField.setSourceProperty("TAnswer");
    answerRow.add(timeAnswerField);
    textAnswerField.setSourceProperty("TextAnswer");
    textAnswerField.setPreferredSize(new Dimension(250, 40));
    answerRow.add(textAnswerField);
    add(statusLabel, "East");
  }

  private final ReusableLabel questionLabel = new ReusableLabel();
  private final BasePanel answerRow = new BasePanel();
  private final DateField dateAnswerField = new DateField();
  private final TimeField timeAnswerField = new TimeField();
  private final DataTextField textAnswerField = new DataTextField();
  private final ReusableLabel statusLabel = new ReusableLabel();

  private Column question = null;
  private TableWidget answerList = null;
  private FuzzyDate dateAnswerValue = null;
  private FuzzyDate timeAnswerValue = null;
  private String textAnswerValue = null;

  /**
   * Must run before isAnswered or the question-type checks, which dereference question. All three
   * fields start in the row, so each branch removes the ones its column type does not use. A
   * column of any other type keeps all three fields and gets no listener.
   */
  public void bindQuestion(Column question, TableWidget answerList) {
    // store entity
    this.question = question;
    this.answerList = answerList;

    // bind label to question
    String escapedText = HtmlText.escapeHtml(question.getName());
    // The name is escaped before it is wrapped in HTML tags, so markup characters in it show as
    // text.
    questionLabel.setText("<HTML>" + escapedText + "</HTML>");
    questionLabel.layoutForWidth(200);

    // set visibility of fields and wire up listeners
    if (question.isDate()) {
      // visibility
      answerRow.remove(timeAnswerField);
      answerRow.remove(textAnswerField);

      // listen for changes in date field
      dateAnswerField.addDataListener(this);
    } else if (question.isDateAndTime()) {
      // visibility
      answerRow.remove(textAnswerField);

      // listen for changes to date and time fields
      dateAnswerField.addDataListener(this);
      timeAnswerField.addDataListener(this);
    } else if (question.isText()) {
      // visibility
      answerRow.remove(timeAnswerField);
      answerRow.remove(dateAnswerField);

      // listen for changes in text field
      textAnswerField.addDataListener(this);
    } else {
      Log.logErrorMessage("Unexpected type");
    }
    // set inital state
    refreshStatus();
  }

  public FuzzyDate getDAnswer() {
    return dateAnswerValue;
  }

  public void setDAnswer(FuzzyDate dval) {
    dateAnswerValue = dval;
  }

  public FuzzyDate getTAnswer() {
    return timeAnswerValue;
  }

  public void setTAnswer(FuzzyDate tval) {
    timeAnswerValue = tval;
  }

  public String getTextAnswer() {
    return textAnswerValue;
  }

  public void setTextAnswer(String tval) {
    textAnswerValue = tval;
  }

  public boolean isDateOnlyQuestion() {
    return question.isDate();
  }

  public boolean isDateTimeQuestion() {
    return question.isDateAndTime();
  }

  public boolean isTextOnlyQuestion() {
    return question.isText();
  }

  public FuzzyDate getDateOnly() {
    return DateTime2.dateOnly(dateAnswerValue);
  }

  public FuzzyDate getDateTime() {
    return DateTime2.combine(dateAnswerValue, timeAnswerValue);
  }

  /**
   * A date-and-time question counts only when both parts are set; for example, a date with a null
   * time gives false. A text answer must be non-empty.
   */
  public boolean isAnswered() {
    // depend on column type
    boolean opr = false;
    if (isDateOnlyQuestion() && dateAnswerValue != null) {
      opr = true;
    } else if (isDateTimeQuestion() && dateAnswerValue != null && timeAnswerValue != null) {
      opr = true;
    } else if (isTextOnlyQuestion() && !StringUtils.isEmpty(textAnswerValue)) {
      opr = true;
    }
    return opr;
  }

  @Override
  public void onSelect(DataConnect evt) {
    refreshStatus();
    // Runs on every field change, so the table's add button follows the state of all rows.
    answerList.updateAddButton();
  }

  private void refreshStatus() {
    // depending on whether entry is complete, set tick or cross icon on right-hand-side
    Icon check = null;
    if (isAnswered()) {
      check = IconFactory.plainIcon("res\\windows\\misc\\", "GoodState.png");
    } else {
      check = IconFactory.effectIcon("res\\windows\\misc\\", "BadState.png", true, true, null, null);
    }
    statusLabel.setIcon(check);
  }

  /**
   * Called by the table after it has read this row's value, so the next answer starts empty and
   * the icon goes back to the cross.
   */
  public void clearAnswer() {
    dateAnswerValue = null;
    timeAnswerValue = null;
    textAnswerValue = null;
    refreshStatus();
    releaseAll();
  }
}
