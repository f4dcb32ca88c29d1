/*
 * Shows one row of a table answer as a horizontal grid of bordered cells with a remove button on
 * the right. In header mode it shows the column names in bold and has no button. setValues keeps
 * the raw values for getValues and displays their toString forms, while addValueLabels builds the
 * cells and sizes the grid to one row of that many columns. Pressing remove takes the panel out of
 * its parent, which drops it from the rows the table collects.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.beans.Beans;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;

public class AnswerValuesPanel extends BasePanel implements ActionCommandListener {

  public AnswerValuesPanel() {
    try {
      buildLayout();
      // set icon
      if (!Beans.isDesignTime()) {
        Icon delete = IconFactory.effectIcon("res\\windows\\misc\\", "Delete.png", false, false, IconFactory.alertColor, null);
        removeButton.setIcon(delete);
      }
    } catch (Throwable t) {
      Log.logException(t);
    }
  }

  private void buildLayout() {
    setLayout(new BorderLayout(0, 0));
    add(valuesPanel, "Center");
    valuesPanel.setLayout(valueLayout);
    removeButton.setActionCommand("Remove");
    removeButton.setPreferredSize(new Dimension(40, 40));
    FlowLayout buttonPanelLayout = (FlowLayout) buttonPanel.getLayout();
    buttonPanelLayout.setVgap(0);
    buttonPanelLayout.setHgap(0);
    add(buttonPanel, "East");
    buttonPanel.add(removeButton);
  }

  private final GridLayout valueLayout = new GridLayout(1, 0, 0, 0);
  private final ScreenButton removeButton = new ScreenButton();
  private final BasePanel valuesPanel = new BasePanel();
  private final BasePanel buttonPanel = new BasePanel();

  private DataList values = null;

  public void setValues(DataList values) {
    // store values
    this.values = values;
    // convert to string labels
    int count = values.size();
    DataList vals = new DataList();
    for (int a = 0; a < count; a++) {
      vals.add(values.get(a).toString());
    }
    // write string labels
    addValueLabels(vals, false);
  }

  public void addValueLabels(DataList rawValues, boolean header) {
    int count = rawValues.size();
    for (int a = 0; a < count; a++) {
      // create cells
      String val = (String) rawValues.get(a);
      String escapedString = "<HTML>";
      if (header) {
        escapedString += "<B>";
      }
      escapedString += val;
      if (header) {
        escapedString += "</B>";
      }
      escapedString += "</HTML>";
      // a == 0 marks the first cell, which draws the left edge of the row.
      ValueCellPanel cell = new ValueCellPanel(escapedString, a == 0, header);
      valuesPanel.add(cell);
    }
    valueLayout.setColumns(count);
    valueLayout.setRows(1);
    // remove delete button if header
    if (header) {
      buttonPanel.remove(removeButton);
      // The empty button area keeps the 40-pixel width of the remove button in value rows, so
      // header cells stay aligned with the value cells below them.
      buttonPanel.setPreferredSize(new Dimension(40, 1));
    }
  }


  @Override
  public void onText(String s) {
    if (s.equals("Remove")) {
      // The screen is revalidated after removal so that the enclosing layout and scroll area
      // resize.
      getParent().remove(this);
      // refresh any scroll pane that we're on
      MainWindow.getVxScreen().validate();
    } else {
      Log.logErrorMessage("Unexpected actionCommand " + s);
    }
  }


  public DataList getValues() {
    return values;
  }
}
