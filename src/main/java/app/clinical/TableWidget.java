/*
 * Handles a table question, where each answer is a row with one value per column. setEntity builds
 * one AnswerRowPanel per column for entry, plus a bold header of column names. Once every entry
 * row is answered the add button is enabled; pressing it copies the values into a new
 * AnswerValuesPanel in the list and clears the entry rows. fillAnswer hands the list of value
 * lists to a TableAnswer for saving, and showAnswer rebuilds the list from a stored TableAnswer by
 * parsing each column with its type.
 */
package app.clinical;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Collection;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class TableWidget extends BaseAnswerWidget implements ActionCommandListener {

  public TableWidget() {
    try {
      buildLayout();
      rowsArea.setBorder(BorderFactory.createMatteBorder(1, 1, 0, 1, WidgetUtils.BORDER_COLOR));
      headerArea.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1, WidgetUtils.BORDER_COLOR));
    } catch (Throwable t) {
      Log.logException(t);
    }
  }

  private void buildLayout() {
    LayoutSpec outerLayout = new LayoutSpec();
    outerLayout.setVerticalGap(0);
    outerLayout.setHorizontalGap(0);
    setLayout(outerLayout);
    add(rowsArea);
    LayoutSpec rowsLayout = new LayoutSpec();
    rowsLayout.setVerticalGap(4);
    rowsLayout.setHorizontalGap(4);
    rowsArea.setLayout(rowsLayout);
    LayoutSpec answerRowsLayout = new LayoutSpec();
    answerRowsLayout.setHorizontalGap(0);
    answerRowsLayout.setVerticalGap(0);
    rowsArea.add(answerRows);
    answerRows.setLayout(answerRowsLayout);
    addAnswerButton.setText("Add answer");
    rowsArea.add(addButtonRow);
    addButtonRow.setLayout(new FlowLayout(FlowLayout.LEFT, 200, 0));
    addButtonRow.add(addAnswerButton);
    add(headerArea);
    LayoutSpec headerLayout = new LayoutSpec();
    headerLayout.setVerticalGap(0);
    headerLayout.setHorizontalGap(0);
    headerRow.setLayout(headerLayout);
    headerRow.add(headerValues);
    headerRow.add(valuesList);
    LayoutSpec valuesListLayout = new LayoutSpec();
    valuesListLayout.setVerticalGap(0);
    valuesListLayout.setHorizontalGap(0);
    valuesList.setLayout(valuesListLayout);
    // Until a row is added, the list keeps a small fixed height for its ghost text. addAnswerRow
    // and showAnswer clear this so the list sizes to its rows.
    valuesList.setPreferredSize(new Dimension(1, 30));
    valuesList.setGhostText("There are no answers recorded");
    LayoutSpec headerAreaLayout = new LayoutSpec();
    headerAreaLayout.setVerticalGap(4);
    headerAreaLayout.setHorizontalGap(4);
    headerArea.setLayout(headerAreaLayout);
    headerArea.add(headerRow);
  }

  private final BasePanel answerRows = new BasePanel();
  private final BasePanel headerRow = new BasePanel();
  private final BasePanel valuesList = new BasePanel();
  private final AnswerValuesPanel headerValues = new AnswerValuesPanel();
  private final BasePanel addButtonRow = new BasePanel();
  private final ScreenButton addAnswerButton = new ScreenButton();
  private final BasePanel rowsArea = new BasePanel();
  private final BasePanel headerArea = new BasePanel();

  private Table questionGroup = null;

  /**
   * The entity must be a Table. Entry rows are added in column order, so position a in every value
   * list belongs to column a of the header.
   */
  @Override
  public void setEntity(TemplateComponent entity) {
    questionGroup = (Table) entity;
    super.setEntity(questionGroup);
    // create headers
    DataList headerCols = questionGroup.getColumns();
    DataList writeHeaders = new DataList();
    int colCount = headerCols.size();
    for (int a = 0; a < colCount; a++) {
      // add column and widget for entering answer
      Column col = (Column) headerCols.get(a);
      writeHeaders.add(col.getName());
      AnswerRowPanel content = new AnswerRowPanel();
      content.bindQuestion(col, this);
      answerRows.add(content);
    }
    headerValues.addValueLabels(writeHeaders, true);
    updateAddButton();
  }


  /**
   * Each component of the values list is cast to AnswerValuesPanel; the result holds their raw
   * value lists in display order.
   */
  private DataList collectAnswerRows() {
    DataList rows = new DataList();
    Component[] content = valuesList.getComponents();
    for (Component comp : content) {
      // for each row collect set of answers
      AnswerValuesPanel row = (AnswerValuesPanel) comp;
      rows.add(row.getValues());
    }
    return rows;
  }

  @Override
  public void onText(String s) {
    if (s.equals("Add answer")) {
      addAnswerRow();
    } else {
      Log.logErrorMessage("Unexpected actionCommand " + s);
    }
  }


  /**
   * Each value is read before its row is cleared, because clearAnswer discards it. A column of no
   * known type contributes null, so the positions still match the header.
   */
  private void addAnswerRow() {
    // collect raw content from answer rows
    Component[] rows = answerRows.getComponents();
    int rowCount = rows.length;
    DataList set = new DataList();
    for (int a = 0; a < rowCount; a++) {
      AnswerRowPanel arow = (AnswerRowPanel) rows[a];
      Object rawAnswer = null;
      if (arow.isTextOnlyQuestion()) {
        rawAnswer = arow.getTextAnswer();
      } else if (arow.isDateOnlyQuestion()) {
        // Date-only columns pass through DateTime2.dateOnly. Date-and-time columns combine the
        // separate date and time values into one.
        rawAnswer = arow.getDateOnly();
      } else if (arow.isDateTimeQuestion()) {
        rawAnswer = arow.getDateTime();
      } else {
        Log.logErrorMessage("Unexpected type");
      }
      // clear answer row
      arow.clearAnswer();
      // add to set
      set.add(rawAnswer);
    }
    // create new set of values and add to panel
    AnswerValuesPanel answerRow = new AnswerValuesPanel();
    answerRow.setValues(set);
    valuesList.setPreferredSize(null);
    valuesList.add(answerRow);
    // The entry rows are now empty, so with at least one column this disables the button until
    // they are filled again.
    updateAddButton();
    // refresh any scroll pane that we're on
    MainWindow.getVxScreen().validate();
  }

  public void updateAddButton() {
    boolean enabled = true;
    // only enable when all individual questions are answered
    Component[] rows = answerRows.getComponents();
    // Stops at the first unanswered row. With no entry rows the button stays enabled.
    for (Component row : rows) {
      AnswerRowPanel rowDatum = (AnswerRowPanel) row;
      if (!rowDatum.isAnswered()) {
        enabled = false;
        break;
      }
    }
    addAnswerButton.setEnabled(enabled);
  }

  @Override
  public boolean isDisabled() {
    return true;
  }

  /**
   * Only rows already added to the values list count; values typed into the entry rows but not
   * added are not part of the answer.
   */
  @Override
  public boolean isEmpty() {
    // only if no rows
    DataList rows = collectAnswerRows();
    return CollectionUtils.isEmpty((Collection) rows);
  }

  @Override
  public Answer getAnswerEntity() {
    return new TableAnswer();
  }

  /**
   * Saves the same raw lists that getValues returns: strings for text columns and the date values
   * built in addAnswerRow.
   */
  @Override
  public void fillAnswer(Answer ans) {
    // for set of answers, create a list of list-of-value foreign entries
    DataList rows = collectAnswerRows();
    TableAnswer trans = (TableAnswer) ans;
    trans.setRawRowsForSaving(rows);
  }

  /**
   * The type codes are 0 for text, 1 for date and 2 for date and time, one per column in header
   * order; parseRows uses them to turn the stored answer back into value lists. For example,
   * columns of text and then date give codes 0, 1.
   */
  @Override
  public void showAnswer(Answer ans) {
    // create set of column types
    DataList headerCols = questionGroup.getColumns();
    DataList colTypes = new DataList();
    int colCount = headerCols.size();
    for (int c = 0; c < colCount; c++) {
      Column col = (Column) headerCols.get(c);
      if (col.isText()) {
        colTypes.add(Integer.valueOf(0));
      } else if (col.isDate()) {
        colTypes.add(Integer.valueOf(1));
      } else if (col.isDateAndTime()) {
        colTypes.add(Integer.valueOf(2));
      } else {
        Log.logErrorMessage("Unexpected type for column " + col.getName());
      }
    }
    // then parse out rows and append to list
    TableAnswer trans = (TableAnswer) ans;
    DataList rows = trans.parseRows(colTypes);
    int rowCount = rows.size();
    for (int a = 0; a < rowCount; a++) {
      DataList values = (DataList) rows.get(a);
      AnswerValuesPanel answerRowPanel = new AnswerValuesPanel();
      answerRowPanel.setValues(values);
      valuesList.add(answerRowPanel);
    }
    valuesList.setPreferredSize(null);
  }

  @Override
  public void makeReadOnly() {
    // Only the entry rows are hidden; the header and the recorded values stay visible.
    answerRows.setVisible(false);
    setReadOnly(true);
  }
}
