package app.clinical;

import java.awt.BorderLayout;
import java.util.HashMap;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;

/**
 * Shows a card for each patient record on the device that has not yet been saved.
 */
public final class UnsavedPatientsPanel extends  BaseFrame  implements ResultListener{

	private HashMap panelsById = new HashMap();
	
	public UnsavedPatientsPanel(){
		layoutComponents();
		
		EntityDatabase db = EntityDatabase.getInstance();
		// Listens on type 0 from construction until unInit, not only while the screen is active.
		db.addListener(this, 0);
	}
	
	private void layoutComponents() {
		setLayout(new BorderLayout());
		add(scrollPane, BorderLayout.CENTER);
		
		cardPanel.setLayout(new ColumnWrapLayout());
		cardPanel.setGhostText("There are no unsaved patient records on this device.");
	}
	
	private final BasePanel cardPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane =  new AnimatedScrollPane(cardPanel, 20, 31);

	@Override
	public void onText(String actionCommand) {
	}
	
	@Override
	public void onActivated() {
		cardPanel.unInitAndRemoveAll();
		
		// create a table of pointers to the card panels
		panelsById = new HashMap();
		
        // Both lists start empty and are filled by PatientLoadCallback before any card is added.
        DataList unsavedLevel1 = new DataList();
		DataList panels = new DataList();
        ActivityListener listener = new PatientLoadCallback(this, unsavedLevel1, panels);
		MainWindow.showWaitDialog(this, listener);        
	}
	
	/**
	 * Adds a card for each of the given patients.
	 */
	void addPatientCards(DataList entities){
		
		for (int i = 0, size = entities.size(); i < size; i++) {
			Patient patient = (Patient) entities.get(i);
			String uniqueId = patient.getUniqueId();
			
			SaveRetryPanel panel = new SaveRetryPanel();
			panel.setRecord(patient);
			
			// register the panel so that it can be updated or removed when results arrive
			panelsById.put(uniqueId, panel);
			
			cardPanel.add(panel);
		}		
	}
	
	@Override
	public void unInit() {
		EntityDatabase db = EntityDatabase.getInstance();
		db.removeListener(this, 0);
		
		super.unInit();
	}
	
	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public String getTitle() {
		return "Unsaved Patients";
	}

	@Override
	public void onResults(DataList records) {
		// Results for patients without a card are ignored in both branches.
		for (int i = 0, size = records.size(); i < size; i++) {
			Patient patient = (Patient) records.get(i);
			
			if (!patient.getDirty()){
				
				String uniqueId = patient.getUniqueId();
				// Taken out of the map, so a later result for the same id finds no panel and is
				// skipped.
				SaveRetryPanel panel = (SaveRetryPanel) panelsById.remove(uniqueId);
				
				// any panel that no longer needs to be saved is removed
				if (panel != null){
					cardPanel.releaseComponent(panel);
					// A card has left the panel, so the layout is redone and repainted at once.
					invalidate();
					validate();
					repaint();
				}				
			} else {
				
				// refresh dirty cards with the updated record
				String uniqueId = patient.getUniqueId();
				SaveRetryPanel panel = (SaveRetryPanel) panelsById.get(uniqueId);
				
				if (panel != null){
					panel.setRecord(patient);
				}
			}	
		}
	}
		
	@Override
	public boolean isScrollable() {
		return true;
	}
}
