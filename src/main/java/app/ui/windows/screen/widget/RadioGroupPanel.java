package app.ui.windows.screen.widget;

import java.awt.Component;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;

import app.clinical.DataConnect;
import app.clinical.DataConnectAdapter;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;

/**
 * Panel of radio or toggle buttons of which at most one is selected, bound to a source property:
 * the property holds the action command of the selected button. Buttons added to the panel join
 * its group; a click saves the selection and tells the listeners.
 */
public class RadioGroupPanel extends BasePanel implements DataConnect {
	private final DataConnectAdapter adapter = new DataConnectAdapter(this) {
		@Override
		protected SourceObject createDefaultSourceObject() {
			return DataTextField.findSourceObject(RadioGroupPanel.this);
		}
	};
	private ButtonGroup group = new ButtonGroup();
	/** Set while restoreSelection selects a button, so that selection is not saved back. */
	private boolean restoring = false;

	public RadioGroupPanel() {
		super();
	}

	@Override
	protected void addImpl(Component c, Object constraints, int index) {
		super.addImpl(c, constraints, index);
		if (c instanceof AbstractButton) {
			join((AbstractButton) c);
		}
	}

	private void join(AbstractButton button) {
		group.add(button);
		// TextRadioButton saves through its parent itself; other buttons are saved here.
		if (!(button instanceof TextRadioButton)) {
			button.addActionListener(e -> saveSelection());
		}
	}

	@Override
	public void remove(Component c) {
		if (c instanceof AbstractButton) {
			group.remove((AbstractButton) c);
		}
		super.remove(c);
	}

	/** Starts a new, empty group; call it after removeAll, before adding new buttons. */
	public void resetGroup() {
		group = new ButtonGroup();
	}

	/** Builds the group again from the buttons the panel now holds, and selects from the source. */
	public void refreshButtons() {
		group = new ButtonGroup();
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof AbstractButton) {
				group.add((AbstractButton) getComponent(i));
			}
		}
		restoreSelection();
	}

	/** Clears the selection, then selects the button that the source property names, if any. */
	public void resetSelection() {
		group.clearSelection();
		restoreSelection();
	}

	/** Selects the button whose action command is the source value; none when nothing matches. */
	public void restoreSelection() {
		Object value = adapter.loadData();
		restoring = true;
		try {
			AbstractButton match = findButton(value == null ? null : value.toString());
			if (match == null) {
				group.clearSelection();
			} else {
				group.setSelected(match.getModel(), true);
			}
		} finally {
			restoring = false;
		}
		repaint();
	}

	/** Writes the selected button's action command (null when none) and tells the listeners. */
	public void saveSelection() {
		if (restoring) {
			return;
		}
		adapter.saveData(getSelectedCommand());
	}

	/** The action command of the selected button, or null. */
	private String getSelectedCommand() {
		AbstractButton button = findButton(group.getSelection());
		return button == null ? null : button.getActionCommand();
	}

	private AbstractButton findButton(ButtonModel model) {
		if (model == null) {
			return null;
		}
		for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
			AbstractButton button = e.nextElement();
			if (button.getModel() == model) {
				return button;
			}
		}
		return null;
	}

	private AbstractButton findButton(String command) {
		if (command == null) {
			return null;
		}
		for (Enumeration<AbstractButton> e = group.getElements(); e.hasMoreElements();) {
			AbstractButton button = e.nextElement();
			if (command.equals(button.getActionCommand())) {
				return button;
			}
		}
		return null;
	}

	public void addSelectionListener(SelectionListener listener) {
		addListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		removeListener(listener);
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
		restoreSelection();
	}

	@Override
	public void notifyChanged() {
		adapter.notifyListeners();
	}

	@Override
	public void setSourceProperty(String property) {
		adapter.setSourceProperty(property);
	}

	@Override
	public String getSourceProperty() {
		return adapter.getSourceProperty();
	}

	@Override
	public void setSourceObject(SourceObject sourceObject) {
		adapter.setSourceObject(sourceObject);
	}

	@Override
	public SourceObject getSourceObject() {
		return adapter.getSourceObject();
	}

	@Override
	public void addListener(SelectionListener listener) {
		adapter.addListener(listener);
	}

	@Override
	public void removeListener(SelectionListener listener) {
		adapter.removeListener(listener);
	}

	/** Always true: each click is saved at once. */
	@Override
	public boolean getDataSaved() {
		return true;
	}

	@Override
	public short getComponentType() {
		return SHORT_VALUE_4;
	}
}
