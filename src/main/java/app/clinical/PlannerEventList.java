/*
 * Shows patient events as clickable cells in a wrapping column, with optional date headers, and
 * keeps one selected event in step with a DataConnectAdapter. populate rebuilds the cells.
 * loadData and mouse clicks set selectedEvent and call refreshSelection, which recolours cells,
 * writes the selection back through the adapter, notifies the single SelectionListener and
 * repaints. Hover and clear colouring compare events by identity, whereas refreshSelection
 * compares them by equals.
 */
package app.clinical;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataConnectAdapter;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Scrollable list of visit and appointment cells with a single selection, which is stored through
 * the DataConnectAdapter.
 */
public final class PlannerEventList extends AnimatedScrollPane implements MouseListener, DataConnect {
	/**
	 * Holds the source property and source object that the selection is loaded from and saved to.
	 */
	private DataConnectAdapter dataConnector = new DataConnectAdapter(this);
	// Notified whenever the selected event changes
	private SelectionListener listener = null;
	private boolean rebook = false;

	public PlannerEventList() {
		ColumnWrapLayout columnWrapFlowLayout = new ColumnWrapLayout();
		columnWrapFlowLayout.setHorizontalGap(3);
		columnWrapFlowLayout.setVerticalGap(3);

		contentPanel.setLayout(columnWrapFlowLayout);

		setViewportView(contentPanel);
		contentPanel.setOpaque(true);
		contentPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);
		contentPanel.setForeground(WidgetUtils.BORDER_COLOR);
		setBorder(BorderFactory.createEmptyBorder());

		contentPanel.setGhostText("There are no visits or appointments to show.");
	}

	private BasePanel contentPanel = new BasePanel();
	private PatientEvent selectedEvent = null;

	/**
	 * Rebuilds all content; each old child loses this mouse listener and is uninitialised before
	 * removal. With headers on, a header comes before each new day, e.g. events on Mon 9:00, Mon
	 * 14:00 and Tue 10:00 give header Mon, two cells, header Tue, one cell. Events must arrive in
	 * date order to get one header per day.
	 */
	public void populate(DataList stuff, boolean headers) {
		// Detach and release the existing cells before repopulating
		Component[] cmpCount = contentPanel.getComponents();
		for (int c = cmpCount.length - 1; c >= 0; c--) {
			BasePanel cmp = (BasePanel) cmpCount[c];
			cmp.removeMouseListener(this);
			cmp.unInit();
			contentPanel.remove(cmp);
		}

		FuzzyDate lastDate = null;
		int size = stuff.size();
		for (int c = 0; c < size; c++) {
			PatientEvent event = (PatientEvent) stuff.get(c);

			if (headers) {
				FuzzyDate dtEvent = event.getDtEvent();
				// Only show a header each time we hit a new date.
				if (lastDate == null || dtEvent.isSameDay(lastDate) == false) {
					lastDate = dtEvent;
					DateHeaderPanel dateHeaderPanel = new DateHeaderPanel();
					dateHeaderPanel.setDate(dtEvent);
					contentPanel.add(dateHeaderPanel);
				}
			}

			// stuff may hold only Visit or Appointment5 items, because createItem returns null
			// for anything else.
			PlannerEventCell i = createItem(event);
			// setSelected must come before setEvent, because the cells read isSelected while
			// filling their text; in rebook mode every cell is marked selected.
			i.setSelected(rebook);
			i.setEvent(event);
			i.addMouseListener(this);

			contentPanel.add(i);

			// Identity check: only the very instance held as selected is highlighted here.
			if (event == selectedEvent) {
				highlightSelected(i);
			}
		}

		WidgetUtils.childrenOfClass(contentPanel, PlannerEventCell.class);

		contentPanel.revalidate();
		repaint();
	}

	private PlannerEventCell createItem(PatientEvent event) {
		if (event instanceof Visit) {
			return new VisitListItem();
		}
		if (event instanceof Appointment5) {
			return new AppointmentListItem();
		}

		if (event == null) {
			DiagnosticLog.logErrorMessage("Planner event was null");
		} else {
			Class c = event.getClass();
			DiagnosticLog.logErrorMessage("Unnexpected planner event " + c.getName());
		}

		return null;
	}

	/**
	 * Making every child unfocusable also disables highlightHover and highlightSelected, which
	 * both skip unfocusable cells.
	 */
	public void initScroll() {
		Component[] evts = contentPanel.getComponents();
		for (Component c : evts) {
			// Stop the list's components from taking focus
			c.setFocusable(false);
		}
	}

	public void setListener(SelectionListener dcp) {
		this.listener = dcp;
	}

	/*
	 * Data Connector Interface Implementation.
	 */
	public void saveData() {
		dataConnector.saveData(selectedEvent);
	}

	@Override
	public void setSourceProperty(String property) {
		dataConnector.setSourceProperty(property);
	}

	@Override
	public String getSourceProperty() {
		return dataConnector.getSourceProperty();
	}

	@Override
	public void addListener(SelectionListener listener) {
		dataConnector.addListener(listener);
	}

	@Override
	public void removeListener(SelectionListener listener) {
		dataConnector.removeListener(listener);
	}

	@Override
	public void setSourceObject(SourceObject object) {
		dataConnector.setSourceObject(object);
	}

	@Override
	public SourceObject getSourceObject() {
		return dataConnector.getSourceObject();
	}

	@Override
	public DataConnectAdapter getDataConnectAdapter() {
		return dataConnector;
	}

	@Override
	public void refresh() {
		loadData();
	}

	/** Highlights again the cell of the event the data connector holds as selected. */
	public void resetHighlight() {
		loadData();
	}

	/**
	 * Takes the selection from the data connector and reapplies it; refresh and resetHighlight
	 * both come here.
	 */
	public void loadData() {
		if (dataConnector == null) {
			return;
		}

		selectedEvent = (PatientEvent) dataConnector.loadData();

		refreshSelection();
	}

	/**
	 * Every PlannerEventCell must hold a non-null event, since equals is called on it. saveData
	 * writes the selection back even when it was just loaded from the connector.
	 */
	private void refreshSelection() {
		Component[] comps = contentPanel.getComponents();
		for (int c = 0; c < comps.length; c++) {
			if (comps[c] instanceof PlannerEventCell) {
				PlannerEventCell pec = (PlannerEventCell) comps[c];
				if (pec.getEvent().equals(selectedEvent)) {
					highlightSelected(pec);
				} else {
					clearHighlight(pec);
				}
			}
		}

		saveData();

		if (listener != null) {
			listener.onSelect(this);
		}

		repaint();
	}

	/**
	 * The source is always a PlannerEventCell, because populate registers this listener only on
	 * cells.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		selectedEvent = ((PlannerEventCell) e.getComponent()).getEvent();
		refreshSelection();
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		highlightHover((PlannerEventCell) e.getComponent());
	}

	/**
	 * A cell whose event equals the selection keeps its colour when the pointer leaves.
	 */
	@Override
	public void mouseExited(MouseEvent e) {
		PlannerEventCell cell = (PlannerEventCell) e.getComponent();
		// Clear highlight from cell
		if (cell.getEvent().equals(selectedEvent) == false) {
			clearHighlight(cell);
		}
	}

	private void highlightHover(PlannerEventCell pec) {
		if (pec.isFocusable() == false) {
			return;
		}
		PatientEvent actualEvent = pec.getEvent();
		if (actualEvent != selectedEvent) {
			pec.setBackground(WidgetUtils.MINT_COLOR);
		}
	}

	private void highlightSelected(PlannerEventCell pec) {
		if (pec.isFocusable() == false) {
			return;
		}
		pec.setBackground(WidgetUtils.TOOLTIP_COLOR);
	}

	/**
	 * Leaves the background alone for the very instance selected; every other cell turns white.
	 */
	private void clearHighlight(PlannerEventCell pec) {
		if (pec.getEvent() != selectedEvent) {
			pec.setBackground(WidgetUtils.WHITE_COLOR);
		}
	}

	@Override
	public boolean getDataSaved() {
		return true;
	}

	@Override
	public short getComponentType() {
		return 0;
	}

	public boolean isRebook() {
		return rebook;
	}

	public void setRebook(boolean rebook) {
		this.rebook = rebook;
	}

}
