package app.ui.windows.screen.widget;

import java.awt.Component;

import javax.swing.JToggleButton;

import app.clinical.DataConnect;
import app.clinical.DataConnectAdapter;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;
import app.clinical.TextListener;

/**
 * Toggle button whose selected state is bound to a Boolean source property. Each toggle is saved
 * at once; one without a source property of its own, or a button of a RadioGroupPanel (which
 * holds the bound property; there the button's property names its choice), neither loads nor
 * saves. With notifyParent set, its action command is also passed to the nearest enclosing TextListener (a frame), which reads isSelected.
 */
public class DataToggleButton extends JToggleButton implements DataConnect, ReadOnlyTarget, Lockable {
	private final DataConnectAdapter adapter = new DataConnectAdapter(this) {
		@Override
		protected SourceObject createDefaultSourceObject() {
			return DataTextField.findSourceObject(DataToggleButton.this);
		}
	};
	private boolean locked = false;
	private boolean notifyParent = false;
	/** Set while loadData sets the state, so it is not saved straight back. */
	private boolean loading = false;

	public DataToggleButton() {
		this("");
	}

	public DataToggleButton(String text) {
		super(text);
		addItemListener(e -> {
			if (!loading && isBound()) {
				saveData();
			}
		});
		addActionListener(e -> {
			if (notifyParent) {
				TextListener listener = findTextListener();
				if (listener != null) {
					listener.onText(getActionCommand());
				}
			}
		});
	}

	private TextListener findTextListener() {
		Component parent = getParent();
		while (parent != null && !(parent instanceof TextListener)) {
			parent = parent.getParent();
		}
		return (TextListener) parent;
	}

	/** Passes the action command to the nearest enclosing TextListener on each press. */
	public void setNotifyParent(boolean notifyParent) {
		this.notifyParent = notifyParent;
	}

	/** Whether the button holds a property of its own: not in a RadioGroupPanel, which holds it. */
	private boolean isBound() {
		return !app.clinical.StringUtils.isEmpty(adapter.getSourceProperty())
				&& !(getParent() instanceof RadioGroupPanel);
	}

	public void loadData() {
		if (!isBound()) {
			return;
		}
		Object value = adapter.loadData();
		loading = true;
		try {
			setSelected(Boolean.TRUE.equals(value));
		} finally {
			loading = false;
		}
	}

	public void saveData() {
		adapter.saveData(Boolean.valueOf(isSelected()));
	}

	public void setReadOnly(boolean readOnly) {
		setEnabled(!readOnly);
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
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

	/** Always true: every toggle is saved as it happens. */
	@Override
	public boolean getDataSaved() {
		return true;
	}

	@Override
	public short getComponentType() {
		return SHORT_VALUE_1;
	}
}
