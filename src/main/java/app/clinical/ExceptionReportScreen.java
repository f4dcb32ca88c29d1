/*
 * Screen listing the current patient's exceptions for one scoring group. showExceptions pushes a
 * new instance onto the navigator. The toolbar is an empty ScheduledObsRows model, and each
 * onResume refills it from the cached current patient. Search, refresh and data loading are
 * switched off.
 */
package app.clinical;

public class ExceptionReportScreen extends SearchableDialog {

	private ScoringGroup exception = null;
	
	public ExceptionReportScreen(ScoringGroup exception) {
		this.exception = exception;
		String exceptionName = exception.getName();
		setTitleTx2("Exceptions: {0}", exceptionName);
	}
	
	@Override
	protected ItemList buildToolbar() {
		return createModel();
	}

	protected ScheduledObsRows createModel() {
		return new ScheduledObsRows(this, new DataList());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The cast relies on buildToolbar having returned createModel's ScheduledObsRows, so an
		// override of createModel must keep that type.
		ScheduledObsRows model = (ScheduledObsRows) getToolbar();
		model.setRows(loadExceptions());
	}

	private DataList loadExceptions() {
		Patient patient = PatientCache.getCurrentPatient();
	    return patient.getExceptionsFor(exception, false);
	}

	@Override
	public boolean handleCustomButton(String label) {
		return false;
	}

	@Override
	protected boolean hasSearch() {
		return false;
	}

	@Override
	public boolean getRefreshable() {
		return false;
	}

	@Override
	public Object loadData() {
		return null;
	}

	@Override
	public void onDataLoaded(Object data) {
	}

	@Override
	public DataList getToolbarButtonsImpl() {
		return null;
	}
	
	public static void showExceptions(ScoringGroup exception) {
		ScreenNavigator.push(new ExceptionReportScreen(exception));
	}
	
}
