/*
 * Lets the user edit a care plan's instructions: each instruction is wrapped in a
 * CarePlanInstructionPanel held in instructionList, and listPanel is rebuilt from that list after
 * every add or move. setCarePlan must be called before loadPatient, because loading, the title and
 * validation all read carePlan. Save validates, numbers the kept panels and merges their
 * instructions into the patient's before amendCarePlan; Cancel calls amendCarePlan directly.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanEditScreen extends AmendCarePlanAction implements TextListener {
	public CarePlanEditScreen() {
		super();

		// Any failure while building the layout is logged rather than thrown, so the screen is
		// still constructed, possibly without all its parts.
		try {
			buildUi();
			WidgetUtils.makeChildrenTransparent(this);
		} catch (Throwable t) {
			DiagnosticLog.logException(t);
		}
	}

	private void buildUi() {
		setLayout(new BorderLayout(0, 0));
		add(scrollPane, BorderLayout.CENTER);

		final ColumnWrapLayout flowLayout = new ColumnWrapLayout();
		flowLayout.setHorizontalGap(0);
		listPanel.setLayout(flowLayout);
		// The cast relies on the toolbar panel's default layout being a FlowLayout; any other
		// layout throws ClassCastException, which the constructor logs.
		final FlowLayout flowLayout2 = (FlowLayout) toolbarPanel.getLayout();
		flowLayout2.setHgap(0);
		flowLayout2.setAlignment(FlowLayout.LEFT);
		add(toolbarPanel, BorderLayout.NORTH);
		toolbarPanel.add(addButton);
		addButton.setPreferredSize(new Dimension(160, 40));
		addButton.setIcon(addIcon);
		scrollPane.setViewportBorder(null);
	}

	private static Icon addIcon = IconFactory.plainIcon("res\\windows\\misc\\", "Add.png");

	private DataList instructionList = new DataList();
	private CarePlan carePlan = null;

	@Override
	public void loadPatient(final Patient patient) {
		// Instructions come from carePlan, so setCarePlan must run first or this throws
		// NullPointerException; each call appends one new panel per instruction to
		// instructionList.
		DataList instructions = carePlan.getInstructions();
		DataListUtils.trimToSize2(instructions);
		final int size = instructions.size();

		for (int i = 0; i < size; i++) {
			final CarePlanInstruction item = (CarePlanInstruction) instructions.get(i);
			final CarePlanInstructionPanel ip = new CarePlanInstructionPanel();
			ip.setInstruction(item, this);
			instructionList.add(ip);
		}

		final String text = "Add new " + carePlan.getLabel(false, false);
		this.addButton.setText(text);
		// onText matches this fixed command, so the visible label can follow the plan's wording
		// without breaking the dispatch.
		this.addButton.setActionCommand("Add new instruction");
		CarePlanInstructionPanel selected = null;
		if (!DataList.isNullOrEmpty(instructionList)) {
			selected = (CarePlanInstructionPanel) instructionList.first();
		}
		showSelected(selected);
	}

	/**
	 * Rebuilds listPanel in instructionList order, then queues the scroll on the event thread so
	 * it runs after the new layout; a null selection leaves scrolling alone.
	 */
	private void showSelected(final Component selected) {
		listPanel.removeAll();
		final int size = instructionList.size();
		Component keep = selected;

		for (int i = 0; i < size; i++) {
			final CarePlanInstructionPanel ip = (CarePlanInstructionPanel) instructionList.get(i);

			// keep starts as the argument, so a selection that is not in the list is still
			// scrolled to.
			if (ip.equals(selected)) {
				keep = ip;
			}

			listPanel.add((Component) ip);
		}

		listPanel.releaseAll();
		listPanel.validate();

		if (keep != null) {
			SwingUtilities.invokeLater(new ScrollToComponentTask(this, keep));
		}
	}

	@Override
	public String getScreenTitle() {
		final String name = carePlan.getName7();
		final String agreement = carePlan.getLabel(true, true);
		return name + " - Edit " + agreement;
	}

	public void setCarePlan(final CarePlan cp) {
		this.carePlan = cp;
	}

	@Override
	public DataList getPatientActionButtons() {
		final DataList list = new DataList();
		String imageFolder = "res\\windows\\patientRecord\\";
		ActionButton.addButton(list, "<HTML>Save</HTML>", "Save", imageFolder, "carePlan.png", IconFactory.okColor);
		ActionButton.addButton(list, "<HTML>Cancel</HTML>", "Cancel", imageFolder, "carePlan.png", IconFactory.alertColor);
		return list;
	}

	@Override
	public void onText(final String actionCommand) {
		if (actionCommand.equals("Cancel")) {
			amendCarePlan();
		} else if (actionCommand.equals("Save")) {
			// Nothing is written unless the plan and every kept panel pass; on failure the screen
			// stays open with its edits.
			boolean ok = validateAll();

			if (ok) {
				savePlacements();
				amendCarePlan();
			}
		} else if (actionCommand.equals("Add new instruction")) {
			addInstruction();
		}
	}

	private void addInstruction() {
		// The new instruction joins the end of the list and is scrolled into view; it is persisted
		// only by a later Save.
		final CarePlanInstruction newItem = CarePlanInstruction.createFor(carePlan);
		final CarePlanInstructionPanel newPanel = new CarePlanInstructionPanel();
		newPanel.setInstruction(newItem, this);
		instructionList.add(newPanel);
		showSelected(newPanel);
	}

	protected void onMoveUp(final CarePlanInstructionPanel ip) {
		final int index = instructionList.indexOf(ip);

		// The list is redrawn only when moveUp reports a change, and with no selection, so no
		// scroll is scheduled.
		if (instructionList.moveUp(index)) {
			showSelected(null);
		}
	}

	protected void onMoveDown(final CarePlanInstructionPanel ip) {
		final int index = instructionList.indexOf(ip);

		if (instructionList.moveDown(index)) {
			showSelected(null);
		}
	}

	/**
	 * Validation.
	 */
	private boolean validateAll() {
		// A stop error on the plan is shown and blocks saving before any panel is checked.
		String error = carePlan.getStopError();

		if (error != null) {
			WidgetUtils.showMessage(error);
			return false;
		}

		final int size = instructionList.size();
		boolean ok = true;

		for (int i = 0; i < size; i++) {
			final CarePlanInstructionPanel ip = (CarePlanInstructionPanel) instructionList.get(i);

			if (!ip.getDeleted()) {
				// && short-circuits: once one panel fails, validateInput is not called on the
				// panels after it.
				ok = ok && ip.validateInput();
			}
		}

		return ok;
	}

	private void savePlacements() {
		final Patient patient = carePlan.getPatient();
		final DataList obsolete = patient.getCarePlanInstructions();
		final int size = instructionList.size();
		// Placements count from 1 over kept panels only: for kept, deleted, kept the placements
		// are 1 and 2, and the deleted panel's is not set here.
		int placement = 1;

		for (int i = 0; i < size; i++) {
			final CarePlanInstructionPanel ip = (CarePlanInstructionPanel) instructionList.get(i);

			if (!ip.getDeleted()) {
				ip.setPlacement(placement);
				placement++;
			}

			// Merging runs for deleted panels too, so their collected instructions also reach
			// mergeInstructions.
			final DataList items = ip.collectInstructions();
			CarePlanInstruction.mergeInstructions(obsolete, items);
		}
	}

	@Override
	public CarePlan getCarePlan() {
		return carePlan;
	}

	/*
	 * Class members
	 */
	private final BasePanel listPanel = new BasePanel();
	/**
	 * Package-private so ScrollToComponentTask can scroll it.
	 */
	final AnimatedScrollPane scrollPane = new AnimatedScrollPane(listPanel, 20, 30);
	private final BasePanel toolbarPanel = new BasePanel();
	private final ActionButton addButton = new ActionButton();
}
