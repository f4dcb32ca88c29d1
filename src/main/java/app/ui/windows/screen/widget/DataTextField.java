package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

import app.clinical.DataConnect;
import app.clinical.DataConnectAdapter;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;

/**
 * Single-line text field bound to a source property. The text is saved when the field loses focus
 * or Enter is pressed, or on every edit for a live (search) field. While it is empty the ghost text
 * set with setSavedText is drawn in grey in its place.
 */
public class DataTextField extends JTextField implements DataConnect, ReadOnlyTarget {
	private final DataConnectAdapter adapter;
	private final boolean saveOnEachEdit;
	private String ghostText = "";
	private int maxLength = 0;
	private boolean required = false;
	/** Set while loadData writes the text, so the edit is not saved straight back. */
	private boolean loading = false;
	private boolean saved = true;

	public DataTextField() {
		this(false, false);
	}

	/**
	 * @param saveOnEachEdit true for a search field: every edit is saved and its listeners told at
	 *                       once, rather than when the field loses focus
	 */
	public DataTextField(boolean saveOnEachEdit) {
		this(saveOnEachEdit, false);
	}

	/**
	 * @param unbound true for a field whose owner reads and writes its text itself: it has no source
	 *                property, and load and save do nothing
	 */
	public DataTextField(boolean saveOnEachEdit, boolean unbound) {
		this.saveOnEachEdit = saveOnEachEdit;
		this.adapter = unbound ? null : new DataConnectAdapter(this) {
			@Override
			protected SourceObject createDefaultSourceObject() {
				return findSourceObject(DataTextField.this);
			}
		};
		((AbstractDocument) getDocument()).setDocumentFilter(new LengthFilter());
		getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				edited();
			}

			public void removeUpdate(DocumentEvent e) {
				edited();
			}

			public void changedUpdate(DocumentEvent e) {
			}
		});
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusGained(FocusEvent e) {
				repaint();
			}

			@Override
			public void focusLost(FocusEvent e) {
				if (!saved) {
					saveData();
				}
				repaint();
			}
		});
		addActionListener(e -> {
			if (!saved) {
				saveData();
			}
		});
	}

	/** A field with ghost text, such as "Surname". */
	public DataTextField(String ghostText) {
		this();
		setSavedText(ghostText);
	}

	/** The nearest ancestor that is a SourceObject, or null when there is none yet. */
	static SourceObject findSourceObject(Component component) {
		Component parent = component.getParent();
		while (parent != null) {
			if (parent instanceof SourceObject) {
				return (SourceObject) parent;
			}
			parent = parent.getParent();
		}
		return null;
	}

	private void edited() {
		if (loading) {
			return;
		}
		saved = false;
		if (saveOnEachEdit) {
			saveData();
		}
	}

	/** Sets the grey hint shown while the field is empty. */
	public void setSavedText(String text) {
		this.ghostText = text == null ? "" : text;
		repaint();
	}

	public String getGhostText() {
		return ghostText;
	}

	/** Longest text the field takes; 0 or less for no limit. Longer typing or pasting is cut. */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	/** A required field that is empty is framed in red. */
	public void setRequired(boolean required) {
		this.required = required;
		repaint();
	}

	@Override
	public void setReadOnly(boolean readOnly) {
		setEditable(!readOnly);
	}

	/** Reads the text again from the source property. */
	public void reload() {
		loadData();
	}

	public void loadData() {
		if (adapter == null) {
			return;
		}
		Object value = adapter.loadData();
		loading = true;
		try {
			setText(value == null ? "" : value.toString());
		} finally {
			loading = false;
		}
		saved = true;
	}

	public void saveData() {
		saved = true;
		if (adapter == null) {
			return;
		}
		adapter.saveData(getText());
	}

	/** True when the event comes from this field's text. */
	public boolean ownsEvent(DocumentEvent event) {
		return event.getDocument() == getDocument();
	}

	public void addDocumentListener(DocumentListener listener) {
		getDocument().addDocumentListener(listener);
	}

	public void addDocumentListener2(DocumentListener listener) {
		addDocumentListener(listener);
	}

	public void addDocumentListener3(DocumentListener listener) {
		addDocumentListener(listener);
	}

	public void addTextListener(DocumentListener listener) {
		addDocumentListener(listener);
	}

	public void removeTextListener(DocumentListener listener) {
		getDocument().removeDocumentListener(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		addListener(listener);
	}

	public void addDataListener(SelectionListener listener) {
		addListener(listener);
	}

	@Override
	public DataConnectAdapter getDataConnectAdapter() {
		return adapter;
	}

	@Override
	public void refresh() {
		loadData();
	}

	@Override
	public void notifyChanged() {
		if (adapter != null) {
			adapter.notifyListeners();
		}
	}

	@Override
	public void setSourceProperty(String property) {
		adapter.setSourceProperty(property);
	}

	@Override
	public String getSourceProperty() {
		return adapter == null ? null : adapter.getSourceProperty();
	}

	@Override
	public void setSourceObject(SourceObject sourceObject) {
		adapter.setSourceObject(sourceObject);
	}

	@Override
	public SourceObject getSourceObject() {
		return adapter == null ? null : adapter.getSourceObject();
	}

	@Override
	public void addListener(SelectionListener listener) {
		adapter.addListener(listener);
	}

	@Override
	public void removeListener(SelectionListener listener) {
		adapter.removeListener(listener);
	}

	@Override
	public boolean getDataSaved() {
		return saved;
	}

	@Override
	public short getComponentType() {
		return SHORT_VALUE_2;
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (getDocument().getLength() == 0 && !ghostText.isEmpty() && !hasFocus()) {
			Insets insets = getInsets();
			g.setColor(Color.GRAY);
			g.setFont(getFont());
			g.drawString(ghostText, insets.left, insets.top + g.getFontMetrics().getAscent());
		}
		if (required && getDocument().getLength() == 0) {
			g.setColor(Color.RED);
			g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		}
	}

	/** Cuts inserted text to what fits within maxLength. */
	private final class LengthFilter extends DocumentFilter {
		@Override
		public void insertString(FilterBypass fb, int offset, String text, AttributeSet attr) throws BadLocationException {
			replace(fb, offset, 0, text, attr);
		}

		@Override
		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
			if (text != null && maxLength > 0) {
				int room = maxLength - (fb.getDocument().getLength() - length);
				if (room <= 0) {
					text = "";
				} else if (text.length() > room) {
					text = text.substring(0, room);
				}
			}
			super.replace(fb, offset, length, text, attrs);
		}
	}
}
