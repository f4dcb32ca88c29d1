package app.ui.windows.screen.widget;

import java.awt.Component;

import app.clinical.BaseDataConnectAdapter;
import app.clinical.DataConnect;
import app.clinical.DiagnosticLog;
import app.clinical.SelectionListener;
import app.clinical.SourceObject;

/**
 * Adapter whose default source object is the nearest parent component that is
 * a SourceObject.
 */
public final class DataConnectAdapter extends BaseDataConnectAdapter {

	public DataConnectAdapter(DataConnect base) {
		super(base);
	}

	/** The source property's value: same as loadData. */
	public Object getValue() {
		return loadData();
	}

	/** Writes the value to the source property: same as saveData. */
	public void setValue(Object value) {
		saveData(value);
	}

	public void addSourceListener(SelectionListener listener) {
		addListener(listener);
	}

	public void removeSourceListener(SelectionListener listener) {
		removeListener(listener);
	}

	/**
	 * Default source object can be null if not part of a SourceObject hierarchy
	 */
	@Override
	protected SourceObject createDefaultSourceObject() {
		SourceObject defaultObject = null;
		// The data connect must be a Component. The search starts at its parent, so the nearest
		// SourceObject ancestor wins. The result is null, and is logged, when there is none, for
		// example before the component is added to a container.
		Component component = (Component) getDataConnect();
		Component parent = component.getParent();
		// Walk up the parent chain to the first source object
		while (defaultObject == null && parent != null) {
			if (parent instanceof SourceObject) {
				defaultObject = (SourceObject) parent;
			} else {
				parent = parent.getParent();
			}
		}
		if (defaultObject == null) {
			DiagnosticLog.logErrorMessage(
					"Could not find data source for component with source property: " + this.getSourceProperty());
		}
		return defaultObject;
	}
}
