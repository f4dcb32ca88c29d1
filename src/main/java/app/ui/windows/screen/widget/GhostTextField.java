/*
 * A text-entry panel built around a word-wrapping TabTextArea whose content is bound to a source
 * property through a DataConnectAdapter. Text is loaded by readSourceValue, which refresh and
 * refreshFromSource also call. It is written back by writeSourceValue, which runs on every focus
 * loss. Typing clears the saved flag and each write sets it again, so getDataSaved reports whether
 * keys have been typed since the last write. Length is capped by MaxLengthDocument, which reads
 * maxLength from this object on each insert.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.border.Border;
import javax.swing.event.DocumentListener;

import app.clinical.DataAdapter;
import app.clinical.DataConnect;
import app.clinical.DiagnosticLog;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;

public class GhostTextField extends BasePanel implements FocusListener, KeyListener, DataConnect {

  /**
   * Holds the source object, property name and listeners; most DataConnect methods here delegate
   * to it.
   */
  private DataConnectAdapter adapter = new DataConnectAdapter(this);
  private final TabTextArea textArea = new TabTextArea();
  /**
   * Package-visible so MaxLengthDocument can read it. A new value applies from the next insert;
   * text already present is not trimmed.
   */
  int maxLength = 6000;
  /**
   * True until a key is typed, and set back to true by writeSourceValue.
   */
  private boolean saved = true;

  public GhostTextField() {

    try {
      this.buildLayout();
      textArea.addFocusListener(this);
      textArea.addKeyListener(this);
      WidgetUtils.setFontSize(textArea, 16f);
    } catch (Throwable t) {
      // Setup failures are logged, so the panel is still constructed.
      DiagnosticLog.logException(t);
    }
  }

  private void buildLayout() {

    setLayout(new BorderLayout(0, 0));
    this.add(textArea, BorderLayout.CENTER);
    // The document is replaced before any listener is added, so listeners added through
    // addDocumentListener2 attach to the length-capped document.
    textArea.setDocument(new MaxLengthDocument(this));
    textArea.setLineWrap(true);
    textArea.setWrapStyleWord(true);
  }

  public int getMaxLength() {
    return this.maxLength;
  }

  public void setMaxLength(int aMaxLength) {
    this.maxLength = aMaxLength;
  }

  public boolean isPlaceholderShown() {
    return textArea.isRequired();
  }

  public void setInputEnabled(boolean aFlag) {
    textArea.setRequired(aFlag);
  }

  public void addDocumentListener2(DocumentListener aListener) {
    textArea.getDocument().addDocumentListener(aListener);
  }

  public String getTextValue() {
    return textArea.getHint();
  }

  public void setGhostText(String value) {
    textArea.setHint(value);
  }

  public void setFrameBorder(Border aBorder) {
    textArea.setBorder(aBorder);
  }

  public void setEditableState(boolean value) {
    textArea.setEditable(value);
  }

  public DataAdapter getDataConnectAdapter() {
    return adapter;
  }

  public void readSourceValue() {
    String value = (String) adapter.getValue();
    textArea.setText(value);
    // The caret is moved to the end only when a value was loaded, which places the cursor after
    // the loaded text.
    if (value != null) {
      int len = textArea.getDocument().getLength();
      textArea.setCaretPosition(len);
    }
  }

  public void writeSourceValue() {
    String value = textArea.getText();
    // Writes whatever the area holds, even if nothing changed, and then marks the data as saved.
    adapter.setValue(value);
    saved = true;
  }

  /** Shows the source value again: same as readSourceValue. */
  public void refresh() {
    readSourceValue();
  }

  public void refreshFromSource() {
    readSourceValue();
  }

  public void notifyChanged() {
    adapter.notifyListeners();
  }

  /** Empties the text; the source keeps its value until the next write. */
  public void clearText() {
    textArea.setText("");
  }

  public void selectAllText() {
    textArea.selectAll();
  }

  /** A position past the end (callers pass a large one) puts the caret at the end. */
  public void setCaretPosition(int position) {
    // Clamping to the document length avoids the IllegalArgumentException that setCaretPosition
    // throws past the end. For example, 9999 on a 12-character text gives 12.
    textArea.setCaretPosition(Math.min(position, textArea.getDocument().getLength()));
  }

  public void addSelectionListener(SelectionListener aListener) {
    addListener(aListener);
  }

  /** Same as setFrameBorder. */
  public void setFieldBorder(Border aBorder) {
    setFrameBorder(aBorder);
  }

  public void setSourceProperty(String aPropName) {
    adapter.setSourceProperty(aPropName);
  }

  public String getSourceProperty() {
    return adapter.getSourceProperty();
  }

  public void addListener(SelectionListener aListener) {
    adapter.addListener(aListener);
  }

  public void removeListener(SelectionListener aListener) {
    adapter.removeListener(aListener);
  }

  public void setSourceObject(SourceObject aSourceObject) {
    adapter.setSourceObject(aSourceObject);
  }

  public SourceObject getSourceObject() {
    return adapter.getSourceObject();
  }

  public void focusGained(FocusEvent e) {
    // We're not interested in this - we just need to send data on lost focus...
  }

  public void focusLost(FocusEvent e) {
    // Focus loss is the only point in this class where typed text is pushed to the source.
    writeSourceValue();
  }

  public void keyTyped(KeyEvent ke) {
    // Only typed keys clear the flag; text set from code leaves it unchanged.
    saved = false;
  }

  public void keyPressed(KeyEvent e) {
    // We're not interested in this - we just need to send data on lost focus...
  }

  public void keyReleased(KeyEvent e) {
    // We're not interested in this - we just need to send data on lost focus...
  }

  public boolean getDataSaved() {
    return saved;
  }

  public void requestFocus() {
    // Focus requests go to the inner text area, whose focus listener is this object.
    textArea.requestFocus();
  }

  public boolean requestFocus(boolean temp) {
    return textArea.requestFocus(temp);
  }

  public short getComponentType() {
    return 7;
  }

  @Override
  public void scrollRectToVisible(Rectangle aRect) {
    // Scroll requests are passed on only while hasFocus() is true for this panel; otherwise they
    // are dropped.
    if (hasFocus()) {
      super.scrollRectToVisible(aRect);
    }

  }

  public String getRawText() {
    // Returns the area's actual text, unlike getTextValue, which returns the hint.
    return textArea.getText();
  }

}
