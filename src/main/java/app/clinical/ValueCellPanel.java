/*
 * Draws one table cell: an HTML label inside a light gray one-pixel border. The top side appears
 * only on header cells and the left side only on the first cell, so neighbouring cells share
 * single lines.
 */
package app.clinical;

import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

class ValueCellPanel extends BasePanel {

  public ValueCellPanel(String html, boolean first, boolean header) {
    int top = 0;
    int left = 0;
    if (header) {
      top = BORDER_WIDTH;
    }
    if (first) {
      left = BORDER_WIDTH;
    }
    setBorder(BorderFactory.createMatteBorder(top, left, BORDER_WIDTH, BORDER_WIDTH, Color.LIGHT_GRAY));
    setLayout(new FlowLayout(FlowLayout.LEFT, 4, BORDER_WIDTH));
    add(textLabel, "Center");
    textLabel.setText(html);
  }

  // CONTROLS

  private final ReusableLabel textLabel = new ReusableLabel();

  // LOCAL

  private static final int BORDER_WIDTH = 1;

}
