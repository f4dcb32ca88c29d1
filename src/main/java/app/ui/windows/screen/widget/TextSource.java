/*
 * Describes a text component that ComponentSyncListener can refit. It provides document and
 * component listener hooks, the current value and text, font and size queries, graphics for
 * measuring, and access to the underlying JComponent.
 */
package app.ui.windows.screen.widget;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.event.DocumentListener;

public interface TextSource {

  public void addDocumentListener3(DocumentListener aListener);

  public void addComponentListener(ComponentListener aL);

  public String getValue();

  public void repaint();

  public String getText();

  public Font getFont();

  public int getWidth();

  public int getHeight();

  public Insets getInsets();

  public Graphics getGraphics();

  public FontMetrics getFontMetrics(Font aFont);

  public void setFont(Font aFont);

  public JComponent getComponent();

}
