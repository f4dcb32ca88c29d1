/*
 * Wraps a GhostTextField in an AnimatedScrollPane and forwards text, editing, binding, listener
 * and focus calls to that field. The pane can then stand in for the field while scrolling
 * vertically as needed, and never horizontally.
 */
package app.ui.windows.screen.widget;

import javax.swing.ScrollPaneConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentListener;

import app.clinical.SelectionListener;

/**
 * A scroll pane wrapping a ghost-text input field.
 */
@SuppressWarnings("serial")
public class SearchFieldScrollPane extends AnimatedScrollPane {
	
	public SearchFieldScrollPane() {
		super();
		buildLayout();
	}
	
	private void buildLayout () {
		setViewportView(input);
		setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	}
	
	private final GhostTextField input = new GhostTextField();
	
	public int getMaxLength () {
		return input.getMaxLength();
	}

	public void setMaxLength(int maxLength) {
		input.setMaxLength(maxLength);
	}

	public void setEditable(boolean focusable) {
		// The parameter named focusable is passed on as the field's input-enabled flag.
		input.setInputEnabled(focusable);
	}

	public boolean isEmpty() {
		// Empty means the placeholder text is showing, rather than a check of the text length.
		return input.isPlaceholderShown();
	}

	public String getText() {
		return input.getTextValue();
	}

	public void setGhostText(String string) {
		input.setGhostText(string);
	}
	
	public void setInnerBorder (Border border) {
		input.setBorder(border);
	}

	public void addDocumentListener(DocumentListener l) {
		input.addDocumentListener2(l);
	}

	public void setEditableState(boolean editable) {
		input.setEditableState(editable);
	}
	
	public void setReadOnly(boolean b) {
		input.setReadOnly(b);
	}
	
	@Override
	public void setSourceProperty(String propertyName) {
		// Sends the binding property to the inner field instead of the no-op in
		// AnimatedScrollPane.
		input.setSourceProperty(propertyName);
	}

	public String getSourceText() {
		return input.getSourceProperty();
	}

	public void addListener(SelectionListener listener) {
		input.addListener(listener);
	}

	public void removeListener(SelectionListener listener) {
		input.removeListener(listener);
	}

	public void refresh() {
		input.refresh();
	}

	public void clearText() {
		input.clearText();
	}

	/** A position past the end of the text puts the caret at the end. */
	public void setCaretPosition(int position) {
		// Example: with the text "abc", a request for position 10 puts the caret at 3.
		input.setCaretPosition(Math.min(position, input.getRawText().length()));
	}

	public void selectAll() {
		input.selectAllText();
	}

	@Override
	public void requestFocus() {
		// Focus goes to the inner field, so typing reaches it rather than the scroll pane.
		input.requestFocus();
	}

	@Override
	public boolean requestFocus(boolean b) {
		return input.requestFocus(b);
	}
}
