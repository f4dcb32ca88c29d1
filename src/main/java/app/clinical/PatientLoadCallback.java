/*
 * Carries the two lists for loading an UnsavedPatientsPanel: onDeactivate fills both through
 * Patient.loadUnsaved and onActivate adds their cards, panels first, so the lists only hold cards
 * once onDeactivate has run.
 */
package app.clinical;

class PatientLoadCallback implements ActivityListener {

	final UnsavedPatientsPanel panel;
	final DataList unsavedLevel1;
	final DataList panels;
	
	PatientLoadCallback(UnsavedPatientsPanel panel, DataList unsavedLevel1, DataList panels) {
		super();
		this.panel = panel;
		this.unsavedLevel1 = unsavedLevel1;
		this.panels = panels;
	}

	@Override
	public void onDeactivate() {
		Patient.loadUnsaved(unsavedLevel1, panels);
	}
	
	@Override
	public void onActivate() {
		panel.addPatientCards(panels);
		panel.addPatientCards(unsavedLevel1);
		
		panel.invalidate();
		panel.validate();		
	}
}
