/*
 * Keeps a TextSource's text fitted to its component. The constructor registers this object for
 * both document and component events on the source. Every event then reruns
 * WidgetUtils.fitTextToField with the source's current value.
 */
package app.ui.windows.screen.widget;

import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Refits the source's text to the source component whenever its document or its size changes.
 */

public class ComponentSyncListener implements ComponentListener, DocumentListener {

  private TextSource source = null;

  public ComponentSyncListener(TextSource source) {
    this.source = source;
    // Registration happens in the constructor, so creating the listener is all that is needed to
    // attach it.
    source.addDocumentListener3(this);
    source.addComponentListener(this);
  }


  private void refreshSource() {
    // Uses getValue rather than getText, so the value is what gets fitted.
    String text = source.getValue();
    WidgetUtils.fitTextToField(source, text);
  }

  @Override
  public void insertUpdate(DocumentEvent e) {
    refreshSource();
  }

  @Override
  public void removeUpdate(DocumentEvent e) {
    refreshSource();
  }

  @Override
  public void changedUpdate(DocumentEvent e) {
    refreshSource();
  }

  @Override
  public void componentResized(ComponentEvent e) {
    // Resize is the only event that also forces a repaint after the text is refitted.
    refreshSource();
    source.repaint();
  }

  @Override
  public void componentMoved(ComponentEvent e) {
    refreshSource();
  }

  @Override
  public void componentShown(ComponentEvent e) {
    refreshSource();
  }

  @Override
  public void componentHidden(ComponentEvent e) {
    refreshSource();
  }
}
