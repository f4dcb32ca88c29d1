/*
 * Wraps a single label and keeps the panel's preferred height equal to the height the label needs
 * at the current width. The height is recalculated on every resize and whenever setText changes
 * the content. The resize listener is removed again in unInit.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

public final class AutoHeightPanel extends BasePanel implements ComponentListener {

  public AutoHeightPanel() {
    addComponentListener(this);
    buildLayout();
  }

  private void buildLayout() {

    setLayout(new BorderLayout());
    setOpaque(false);
    add(label, BorderLayout.CENTER);
  }

  private final ReusableLabel label = new ReusableLabel();

  @Override
  public void componentResized(ComponentEvent e) {
    // A width change can change how many lines the text wraps to, so the height is recomputed on
    // every resize.
    updateHeight();
  }

  @Override
  public void componentMoved(ComponentEvent e) {}

  @Override
  public void componentShown(ComponentEvent e) {}

  @Override
  public void componentHidden(ComponentEvent e) {}

  @Override
  public void unInit() {
    removeComponentListener(this);
    super.unInit();
  }

  private void updateHeight() {
    int width = getWidth();
    // Asks the label how tall it must be at this width. For example, width 300 gives a preferred
    // size of 300 by layoutForWidth(300).
    int height = label.layoutForWidth(width);
    setPreferredSize(new Dimension(width, height));
  }

  public void setText(String text) {
    label.setHtml(text, false);
    updateHeight();
  }

  public void setVerticalAlignment(int alignment) {
    label.setVerticalAlignment(alignment);
  }
}
