/*
 * Places an HTML label on the west side of a content component. The label text is escaped and laid
 * out for a fixed width, 200 by default. The constructors chain down to the five-argument one.
 * With indent set, the content is wrapped in a left-aligned FlowLayout panel so it keeps its
 * preferred size, while field still points at the original component for clear().
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import app.clinical.DiagnosticLog;
import app.clinical.HtmlText;

public class LabelledComponent extends BasePanel {

  private static final int DEFAULT_WIDTH = 200;

  private int width = DEFAULT_WIDTH;
  private String text = null;
  private JComponent content = null;
  private JComponent field = null;
  private Color foreground = null;

  public LabelledComponent(String text, JComponent content) {
    this(text, content, DEFAULT_WIDTH);
  }

  public LabelledComponent(String text, JComponent content, int width) {
    this(text, content, width, false);
  }

  public LabelledComponent(String text, JComponent content, int width, boolean indent) {
    this(text, content, width, indent, null);
  }

  public LabelledComponent(String text, JComponent content, int width, Color foreground) {
    this(text, content, width, false, foreground);
  }

  public LabelledComponent(String aText, JComponent aContent, int aWidth, boolean indent,
      Color textColor) {

    // The text is escaped before use, so any markup in aText is shown literally.
    text = HtmlText.escapeHtml(aText);
    content = aContent;
    // field keeps the original component even when content is replaced by the indent holder below.
    field = aContent;
    if (indent) {
      BasePanel indentHolder = new BasePanel();
      indentHolder.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      indentHolder.add(aContent);
      content = indentHolder;
    }
    width = aWidth;
    foreground = textColor;
    setOpaque(false);
    try {
      buildLayout();
    } catch (Throwable t) {
      DiagnosticLog.logException(t);
    }
  }

  private void buildLayout() {

    this.setLayout(new BorderLayout());
    this.add(label, BorderLayout.WEST);
    label.setRawHtml(text);
    label.layoutForWidth(width);
    label.setBorder(WidgetUtils.defaultPaddingBorder());
    // Laid out again after the padding border is set, so the width layout takes the padding into
    // account.
    label.layoutForWidth(width);
    this.add(content, BorderLayout.CENTER);
    // A null colour leaves the label's default foreground.
    if (foreground != null) {
      label.setForeground(foreground);
    }
  }

  /** Empties the field when it holds text; other content is left as it is. */
  public void clear() {
    if (field instanceof JTextComponent) {
      ((JTextComponent) field).setText("");
    }
  }

  private final ReusableLabel label = new ReusableLabel();
}
