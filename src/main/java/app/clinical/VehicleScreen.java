/*
 * Builds a frame with a header (the current-vehicle label plus Leave Vehicle and Refresh buttons)
 * above a scrolling panel with one button per vehicle. loadVehicles rebuilds the label and the
 * buttons from the entity cache whenever the frame is activated or the assignment changes. Each
 * vehicle button carries its index into the sorted vehicles list, so handleAction relies on that
 * list still matching the buttons.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Collections;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Home "Vehicles" (out of hours): the vehicles on the device, the one the user is assigned to
 * first marked; the user assigns themself to a vehicle or leaves theirs. "Refresh" downloads the
 * vehicles again.
 */
public final class VehicleScreen extends BaseFrame {

	/**
	 * A vehicle button's command is this prefix plus the vehicle's index in vehicles; for example,
	 * "Assign~2" is the third vehicle after sorting.
	 */
	private static final String ASSIGN_PREFIX = "Assign~";
	private static final String UNASSIGN = "Unassign";
	private static final String REFRESH = "Refresh";

	private final BasePanel headerPanel = new BasePanel();
	private final ReusableLabel currentLabel = new ReusableLabel();
	private final BasePanel vehiclePanel = new BasePanel();
	private final AnimatedScrollPane vehicleScroll = new AnimatedScrollPane(vehiclePanel, 20, 31);
	private DataList vehicles = new DataList();

	public VehicleScreen() {
		setLayout(new BorderLayout(0, 10));
		setBackground(WidgetUtils.PALE_BLUE_COLOR);
		headerPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 5));
		headerPanel.setOpaque(false);
		headerPanel.add(currentLabel);
		headerPanel.add(newButton("Leave Vehicle", UNASSIGN));
		headerPanel.add(newButton("Refresh", REFRESH));
		vehiclePanel.setLayout(new ColumnWrapLayout());
		vehiclePanel.setGhostText("There are no vehicles on this device.");
		add(headerPanel, BorderLayout.NORTH);
		add(vehicleScroll, BorderLayout.CENTER);
	}

	@Override
	public void onActivated() {
		loadVehicles();
	}

	@Override
	public boolean isBusy() {
		return true;
	}

	@Override
	public String getTitle() {
		return "Vehicles";
	}

	@Override
	public void handleAction(String actionCommand) {
		if (actionCommand.startsWith(ASSIGN_PREFIX)) {
			// The index is only meaningful while vehicles is the list the buttons were built from.
			// loadVehicles always replaces the list and the buttons together.
			int index = Integer.parseInt(actionCommand.substring(ASSIGN_PREFIX.length()));
			// The vehicle held until now is given up first (the server takes it from the user too).
			Vehicle current = Vehicle.findCurrentVehicle();
			// The vehicles are compared by unique id, so picking the vehicle already held skips
			// the release and just saves it as assigned again.
			if (current != null && !current.getUniqueId().equals(((Vehicle) vehicles.get(index)).getUniqueId())) {
				Vehicle.saveVehicle(current, false);
			}
			Vehicle.saveVehicle((Vehicle) vehicles.get(index), true);
			// Reloads so that the label shows the new assignment and the button indices match the
			// refreshed list.
			loadVehicles();
		} else if (actionCommand.equals(UNASSIGN)) {
			Vehicle current = Vehicle.findCurrentVehicle();
			// With no current vehicle there is nothing to leave, so the user is told and nothing
			// is saved or reloaded.
			if (current == null) {
				WidgetUtils.showMessage("You are not assigned to a vehicle.");
				return;
			}
			Vehicle.saveVehicle(current, false);
			loadVehicles();
		} else if (actionCommand.equals(REFRESH)) {
			// The download goes to the front of the queue, but the list is not reloaded here. What
			// is shown changes only when loadVehicles next runs, for example on the next
			// activation.
			JobQueue.getInstance().enqueueFront(new VehicleDownloadJob());
			WidgetUtils.showMessage("The vehicles will be refreshed when the download completes.");
		} else {
			DiagnosticLog.logErrorMessage("Unexpected actionCommand " + actionCommand);
		}
	}

	private void loadVehicles() {
		vehicles = EntityCache.listVehicles();
		// Sorting before the buttons are made keeps button i and vehicles.get(i) the same vehicle.
		Collections.sort(vehicles, Vehicle.SORT_COMPARATOR);
		Vehicle current = Vehicle.findCurrentVehicle();
		if (current == null) {
			currentLabel.setText("You are not assigned to a vehicle.");
		} else {
			// The label is HTML, so the name is escaped; otherwise a name containing < or & would
			// be read as markup.
			currentLabel.setText("<HTML>Assigned to: " + HtmlText.escapeHtml(current.getDisplayName()) + "</HTML>");
		}
		// The old buttons are cleared first, so repeated loads do not pile up duplicates.
		vehiclePanel.unInitAndRemoveAll();
		for (int i = 0; i < vehicles.size(); i++) {
			Vehicle vehicle = (Vehicle) vehicles.get(i);
			vehiclePanel.add(newButton(HtmlText.escapeHtml(vehicle.getDisplayName()), ASSIGN_PREFIX + i));
		}
		// Children were added and removed after layout, so the panel has to be laid out and
		// painted again.
		revalidate();
		repaint();
	}

	private ActionButton newButton(String html, String command) {
		ActionButton button = new ActionButton();
		// Callers pass text that is already escaped, because it is wrapped in HTML tags exactly as
		// given.
		button.setLabelText("<HTML>" + html + "</HTML>");
		button.setActionCommand(command);
		return button;
	}
}
