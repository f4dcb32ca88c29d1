/*
 * Shows a patient's relationships as summary cells in a grid, under a bar holding an add button
 * and an end toggle. loadPatient builds one RelationshipSummaryPanel per relationship. Turning the
 * toggle on wraps each cell in a DeletableContentPanel that reports to this panel, and turning it
 * off unwraps them again. removeRelationshipCell drops a wrapped cell from the grid, and unInit
 * clears the whole grid.
 */
package app.clinical;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.WidgetUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.ScrollPaneConstants;

public class RelationshipListPanel extends BaseScreen implements TextListener, FirstFocusProvider {
	Patient patient = null;
	private static final int COLUMNS = 2;

	/**
	 * Layout failures are logged, so the screen is still created.
	 */
	public RelationshipListPanel() {
		super();
		try {
			buildLayout();
			relationshipGrid.setGhostText("The patient has no relationships recorded.");
		} catch (Throwable e) {
			DiagnosticLog.logException(e);
		}
	}

	private void buildLayout() {
		setLayout(new BorderLayout(0, 0));
		add(relationshipScroll, BorderLayout.CENTER);
		relationshipGrid.setLayout(new ColumnWrapLayout());
		relationshipGrid.setBackground(WidgetUtils.PALE_BLUE_COLOR);

		buttonBar.setBorder(null);
		add(buttonBar, BorderLayout.NORTH);
		buttonBar.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		buttonBar.setBackground(null);
		Dimension d = new Dimension(200, 40);
		buttonBar.add(addButton);
		buttonBar.add(endButton);
		addButton.setPreferredSize(d);
		endButton.setPreferredSize(d);
		// A toggleable button that notifies its parent is what delivers the "End Relationships" id
		// to onText.
		endButton.setToggleable(true);
		endButton.setNotifyParent(true);

	}

	private final BasePanel relationshipGrid = new BasePanel();
	private final BasePanel buttonBar = new BasePanel();
	private final AnimatedScrollPane relationshipScroll = new AnimatedScrollPane(relationshipGrid, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	private final ActionButton addButton = ActionButton.create("Record New Relationship", null, "res\\windows\\patientRecord\\", "Relationship.png", null);
	private final TitleButton endButton = TitleButton.create("End Relationships", null, "res\\windows\\patientRecord\\", "Relationship.png", IconFactory.alertColor);

	@Override
	public void loadPatient(Patient pt) {
		patient = pt;
		DataList relationships = patient.getRelationships();
		for (int i = 0; i < relationships.size(); i++) {
			Relationship r = (Relationship) relationships.get(i);
			RelationshipSummaryPanel cell = new RelationshipSummaryPanel();
			cell.setPatient(r);
			addRelationshipCell(i, cell);
		}
		// The toggle is reset so that it matches the freshly added, unwrapped cells.
		endButton.setSelected(false);
	}

	/**
	 * Places cell i at column i % COLUMNS and row i / COLUMNS; for example, i = 5 goes to column
	 * 1, row 2.
	 */
	private void addRelationshipCell(int i, BasePanel cell) {
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = 18;
		int x = i % COLUMNS;
		int y = i / COLUMNS;
		constraints.gridx = x;
		constraints.gridy = y;
		constraints.insets = new Insets(5, 5, 5, 5);
		relationshipGrid.add(cell, constraints);
	}

	@Override
	public String getScreenTitle() {
		return "Relationships";
	}

	@Override
	public void unInit() {
		// Cells are removed before super.unInit, so none remain when the next patient is loaded.
		relationshipGrid.removeAll();
		super.unInit();
	}

	@Override
	public void onText(String id) {
		if (id.equals("Record New Relationship")) {
			openNewRelationship();
		} else if (id.equals("End Relationships")) {
			toggleRelationships();
		}
	}

	private void openNewRelationship() {
		RelationshipDetailPanel detail = new RelationshipDetailPanel();
		MainWindow.getVxScreen().showScreen(detail);
	}

	/**
	 * Each cell is removed and re-added at its index among the found children, so the grid is
	 * re-indexed without gaps. validate and repaint then show the new structure.
	 */
	private void toggleRelationships() {
		if (endButton.isSelected()) {
			DataList cells = WidgetUtils.childrenOfClass(relationshipGrid, RelationshipSummaryPanel.class);
			for (int i = 0; i < cells.size(); i++) {
				RelationshipSummaryPanel cell = (RelationshipSummaryPanel) cells.get(i);
				cell.setListener(this);
				relationshipGrid.remove(cell);
				DeletableContentPanel panel = new DeletableContentPanel(cell);
				panel.setOpaque(false);
				panel.updateDeleteVisibility();
				addRelationshipCell(i, panel);
			}
		} else {
			DataList panels = WidgetUtils.childrenOfClass(relationshipGrid, DeletableContentPanel.class);
			for (int i = 0, size = panels.size(); i < size; i++) {
				DeletableContentPanel panel = (DeletableContentPanel) panels.get(i);
				relationshipGrid.remove(panel);
				RelationshipSummaryPanel xp = (RelationshipSummaryPanel) panel.getDelegate();
				// The cast selects the RelationshipListPanel overload of setListener when passing
				// null.
				xp.setListener((RelationshipListPanel) null);
				addRelationshipCell(i, xp);
			}
		}
		validate();
		repaint();
	}

	public void removeRelationshipCell(RelationshipSummaryPanel cell) {
		DataList panels = WidgetUtils.childrenOfClass(relationshipGrid, DeletableContentPanel.class);
		for (int i = 0; i < panels.size(); i++) {
			DeletableContentPanel panel = (DeletableContentPanel) panels.get(i);
			// Matches by identity, so only the wrapper around this exact cell is removed.
			if (panel.getDelegate() == cell) {
				relationshipGrid.remove(panel);
			}
		}
		validate();
		repaint();
	}

	@Override
	public Component getComponentForFirstFocus() {
		return addButton;
	}
}
