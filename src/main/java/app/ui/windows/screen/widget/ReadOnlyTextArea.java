/*
 * A borderless, transparent, word-wrapping text area that cannot be edited. It selects all its
 * text when it gains permanent focus, and it passes text through TranslationCalls before showing
 * it.
 */
package app.ui.windows.screen.widget;

import java.awt.AWTEvent;
import java.awt.event.FocusEvent;

import javax.swing.JTextArea;

import app.clinical.TranslationCalls;

public class ReadOnlyTextArea extends JTextArea {

  public ReadOnlyTextArea() {
    setBorder(null);
    setOpaque(false);
    setLineWrap(true);
    setWrapStyleWord(true);
    setEditable(false);
    // Enabling focus events makes sure processFocusEvent runs even when no focus listener is
    // attached.
    enableEvents(AWTEvent.FOCUS_EVENT_MASK);
  }

  @Override
  protected void processFocusEvent(FocusEvent e) {
    super.processFocusEvent(e);
    if (e.getID() == FocusEvent.FOCUS_GAINED) {
      // Temporary focus changes, such as the window losing activation, leave the selection alone.
      if (!e.isTemporary()) {
        // actually receiving focus...
        selectAll();
      }
    }
  }

  public void setDisplayText(String text) {
    text = TranslationCalls.translateText(text);
    setText(text);
  }
}
