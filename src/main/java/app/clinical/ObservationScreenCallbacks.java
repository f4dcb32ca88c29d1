/*
 * Declares the callbacks an observation screen receives: rows selected or changed, refresh, close,
 * a confirmation with positive and negative runnables, a severity and a result action.
 */
package app.clinical;

public interface ObservationScreenCallbacks
{
	public abstract void onRowsSelected(int field, DataList sleeves, String prefKey, int extra);
	public abstract void onRowsChanged(int field, DataList sleeves);
	public abstract void onRefresh();
	public abstract void onClose();
	public abstract void onConfirm(Runnable positive, Runnable negative);
	public abstract void onSeverity(Severity descriptive);
	public abstract void onResult(Callback action);
}
