/*
 * Stands in for a long alert list with one tinted icon and a count, e.g. 12 alerts read "12
 * Patient Status Alerts". Clicking it builds a GridPanel over the same list and wraps it in a
 * DeletableContentPanel. It then sets that wrapper as the grid's selected panel and shows it
 * through WidgetUtils.showPanelWithOptions.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.clinical.DataList;
import app.clinical.DeletableContentPanel;
import app.clinical.DiagnosticLog;
import app.clinical.IconFactory;

public class StatusAlertSummary extends BasePanel implements MouseListener {

	/**
	 * The list passed in by the caller; the count text is set from it once, at construction.
	 */
	private DataList alerts = null;

	public StatusAlertSummary(DataList aAlerts) {
		super();
		alerts = aAlerts;
		try {
			this.initLayout();

			if (!Beans.isDesignTime()) {
				this.addMouseListener(this);
				Icon icon = IconFactory.sizedTintedIcon("res\\windows\\patientRecord\\", "statusAlertDefault.png", 16, 16,
						IconFactory.alertColor);
				label.setIcon(icon);
				String text = alerts.size() + " Patient Status Alerts";
				label.setText(text);

			}
		} catch (Throwable e) {
			DiagnosticLog.logException(e);
		}
	}

	private void initLayout() {
		this.setLayout(new BorderLayout());
		label.setVerticalAlignment(SwingConstants.CENTER);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(label, BorderLayout.CENTER);

	}

	private final ReusableLabel label = new ReusableLabel();

	/**
	 * A new grid is built on every click, so it reflects the list's contents at that moment.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		GridPanel grid = new GridPanel(alerts);
		grid.rebuild();
		DeletableContentPanel deletable = new DeletableContentPanel(grid);
		grid.setSelectedPanel(deletable);
		WidgetUtils.showPanelWithOptions(deletable, true, "");

	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

}
