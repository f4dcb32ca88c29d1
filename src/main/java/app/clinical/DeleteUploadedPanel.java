/*
 * Shows the records of one entity type as a grid of deletable cards and lets the user delete them
 * all after confirmation. setHelper must be called first, because onActivated, getTitle, unInit
 * and every callback read the RecordTypeHandler it stores. onActivated labels the button, rebuilds
 * the cards and registers this panel for database results on the helper's type id. onResults
 * rebuilds the cards, while unInit and onConfirm deregister. getUniqueIdsToDelete collects ids
 * from the cards currently shown, and onCancel reports how many cards remain.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JViewport;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ScreenButton;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Class that allows the user to delete selected entities from the device.
 */
public class DeleteUploadedPanel extends BaseFrame implements ResultListener, DeleteCallback{

	private RecordTypeHandler helper = null;
	
	
	/**
	 * Constructor
	 */
	public DeleteUploadedPanel() {
		// Any Throwable during layout or styling is logged rather than thrown, so construction
		// always completes.
		try {
			layoutComponents();
		
			setBackground(WidgetUtils.PALE_BLUE_COLOR);
			// The card panel, header row and viewport are made transparent so the pale blue
			// background shows behind the cards.
			cardPanel.setOpaque(false);
			listPanel.setOpaque(false);
			
			JViewport viewport = scrollPane.getViewport();
			scrollPane.setViewportBorder(null);
			viewport.setOpaque(false);
			
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	private void layoutComponents() {

		cardPanel.setLayout(gridLayout);
		setLayout(new BorderLayout(0, 0));
		
		add(listPanel, BorderLayout.NORTH);
		listPanel.setLayout(new BorderLayout(0, 0));
		listPanel.add(deleteAllButton, BorderLayout.EAST);
		listPanel.setBorder(WidgetUtils.defaultPaddingBorder());
		
		add(scrollPane, BorderLayout.CENTER);
	}
	
	/**
	 * These fields are declared below the constructor but are initialised before its body runs, so
	 * layoutComponents can use them.
	 */
	private final BasePanel listPanel = new BasePanel();
	private final ScreenButton deleteAllButton = new ScreenButton();
	private final BasePanel cardPanel = new BasePanel();
	private final AnimatedScrollPane scrollPane =  new AnimatedScrollPane(cardPanel, 20, 30);
	private final GridBagLayout gridLayout = new GridBagLayout();

	
	@Override
	public void onText(String actionCommand) {
		// Matches the action command set on deleteAllButton in onActivated; any other command is
		// only logged.
		if (actionCommand.equals("Delete all")){
			deleteAll();
		} else {
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);		
		}
	}
	
		

	/**
	 * Must be set before onActivated; with a null helper the first call in onActivated throws.
	 */
	public void setHelper(RecordTypeHandler helper){
		this.helper = helper;
	}
	
	@Override
	public void onActivated() {
		
		String lowerCaseName = helper.getDisplayName(true).toLowerCase();
		deleteAllButton.setText("Delete all " +lowerCaseName);
		deleteAllButton.setActionCommand("Delete all");
		
		cardPanel.setGhostText("There are no " +lowerCaseName+ " downloaded onto the device.");
		
		refreshCards();
		
		// Registration on the type id is undone in unInit and onConfirm.
		int id = helper.getTypeId();
		EntityDatabase db = EntityDatabase.getInstance();
		db.addListener(this, id);
		
	}

	
	private void refreshCards(){
		cardPanel.unInitAndRemoveAll();
		
		// The handler's level count sets the number of grid columns.
		int columnCount = helper.getLevelCount();
		
		DataList records = helper.loadRecords();
		helper.applyToRecords(records);
		
		int numRecords = records.size();
		// For example, 7 records in 3 columns give ceil(7 / 3.0) = 3 rows, so the last row holds
		// one card.
		int rowCount = (int) Math.ceil((double) numRecords / columnCount);
		WidgetUtils.setupGridBag(columnCount, rowCount, gridLayout);
		
		// All content is created first so that its preferred sizes can be equalised before any
		// card is wrapped and placed.
		DataList panelList = new DataList();
		for (int i = 0; i < numRecords; i++){
			Entity entity = (Entity) records.get(i);
			panelList.add(helper.createRecord(entity));
		}
		
		WidgetUtils.equalizePreferredSizeOf(panelList, true);
		for (int i = 0; i < panelList.size(); i++){
			DeletableContent dc  = (DeletableContent) panelList.get(i);
			
			DeletableContentPanel panel = new DeletableContentPanel(dc);
			panel.setOpaque(false);
			
			// Card i is placed by its index within a grid of columnCount columns.
			GridBagConstraints constraints = WidgetUtils.defaultGridConstraints(columnCount, i);
			cardPanel.add(panel, constraints);
		}
	}
	
	
	@Override
	public void unInit() {
		// Stops database results before the base class tears the frame down.
		int id = helper.getTypeId();
		EntityDatabase db = EntityDatabase.getInstance();
		db.removeListener(this, id);
		
		super.unInit();
	}
	
	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public String getTitle() {
		return "Delete "+ helper.getDisplayName(true);
	}


	/**
	 * The records passed in are ignored: every card is reloaded from the helper, then the
	 * container is revalidated because its children were replaced.
	 */
	@Override
	public void onResults(DataList records) {		
		refreshCards();
		validate();
		repaint();		
	}

	/**
	 * Ask the user to confirm deletion of all records. Triggers the {@link DeleteConfirmPanel}
	 * to become visible.
	 */
	private void deleteAll(){
		// This panel is passed as the DeleteCallback, so the confirm panel's outcome comes back
		// through onConfirm or onCancel.
		DeleteConfirmPanel panel = new DeleteConfirmPanel();
		int typeid = helper.getTypeId();
		String message = helper.getDisplayName(true).toLowerCase();
		panel.show(typeid, message, this);
		
		WidgetUtils.showPanelTitled(panel, "");
	}
	
	@Override
	public void onConfirm() {
		// After confirmation this panel stops listening, so later results for this type no longer
		// rebuild the cards.
		int id = helper.getTypeId();
		EntityDatabase db = EntityDatabase.getInstance();
		db.removeListener(this, id);
	}


	@Override
	public void onCancel() {		
		// Reloads the cards, which registers the listener again, so the count below reflects what
		// is still on the device.
		onActivated();

		validate();
		repaint();		
		
		// any cards still shown were not deleted
		Container container = cardPanel;
		DataList deleted = WidgetUtils.childrenOfClass(container, DeletableContentPanel.class);
		int size = deleted.size();
		if (size > 0){
			// The plural flag is true unless exactly one card remains, so 3 remaining cards give a
			// message saying they were not deleted.
			String singleName = helper.getDisplayName(size != 1).toLowerCase();
			String was = singleName + StringUtils.pluralize(" was", " were", size);
			
			String message = size + " " + was + " not deleted because they have not yet been uploaded.";
			WidgetUtils.showMessageTimed(message, 10 * 1000);
		}
	}

	@Override
	public DataList getUniqueIdsToDelete() {
		DataList uniqueids = new DataList();
		// Ids come only from the cards currently shown; a card whose unique id is empty is
		// skipped, so the list can be shorter than the card count or empty.
		DataList list = WidgetUtils.childrenOfClass((Container) cardPanel, DeletableContentPanel.class);
		
		int size = list.size();
		for (int i = 0; i < size; i++){
			DeletableContentPanel panel = (DeletableContentPanel) list.get(i);
			DeletableContent dc = panel.getDelegate();
			
			String uniqueid = helper.getUniqueId(dc);
			
			if (!StringUtils.isEmpty(uniqueid)){
				uniqueids.add(uniqueid);
			}			
		}
		
		return uniqueids;
	}

	@Override
	public boolean isScrollable() {
		return true;
	}

	@Override
	public Component getComponentForSlowTask() {
		return this;
	}

	
}
