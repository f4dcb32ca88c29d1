/*
 * Shows one status alert as a centred icon; clicking it opens the alert's message through
 * WidgetUtils.showMessageSized. It starts with whatever IconLoadTask.requestIcon returns for the
 * shared 16 by 16 default, and identifies itself to the loader by the alert's quaternary text and
 * icon type 4. setIcon lets a later icon replace it, and showImportantIcon swaps in the important
 * image used for placeholder alerts.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.clinical.DiagnosticLog;
import app.clinical.IconConsumer;
import app.clinical.IconFactory;
import app.clinical.IconLoadTask;
import app.clinical.StatusAlert;

public final class StatusAlertIcon extends BasePanel implements MouseListener, IconConsumer {

	private StatusAlert alert = null;

	/**
	 * Both icons are loaded once, when the class is first used, and shared by every instance.
	 */
	private static Icon defaultIcon = IconFactory.sizedIcon("res\\windows\\patientRecord\\", "statusAlertDefault.png", 16, 16);
	private static Icon importantIcon = IconFactory.croppedIcon("res\\windows\\patientRecord\\", "important.png");

	public StatusAlertIcon() {
		this(null);
	}

	public StatusAlertIcon(StatusAlert aAlert) {
		super();
		alert = aAlert;
		try {
			this.initLayout();
			// Outside design time it listens for its own clicks and shows the icon returned by the
			// request at once.
			if (!Beans.isDesignTime()) {
				this.addMouseListener(this);
				Icon icon = IconLoadTask.requestIcon(this, defaultIcon);
				iconLabel.setIcon(icon);

			}
		} catch (Throwable e) {
			DiagnosticLog.logException(e);
		}
	}

	private void initLayout() {
		this.setLayout(new BorderLayout());
		iconLabel.setVerticalAlignment(SwingConstants.CENTER);
		iconLabel.setHorizontalAlignment(SwingConstants.CENTER);
		this.add(iconLabel, BorderLayout.CENTER);
	}

	private final ReusableLabel iconLabel = new ReusableLabel();

	@Override
	public void mouseClicked(MouseEvent e) {
		WidgetUtils.showMessageSized(alert.getMessage(), 10000, 600);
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

	@Override
	public String getIconUniqueId() {
		return alert.getQuaternaryText();
	}

	@Override
	public int getIconType() {
		return 4;
	}

	/**
	 * Validating and repainting makes a replacement icon appear on a panel that is already
	 * showing.
	 */
	@Override
	public void setIcon(Icon aIcon) {
		iconLabel.setIcon(aIcon);
		this.validate();
		this.repaint();
	}

	public void showImportantIcon() {
		iconLabel.setIcon(importantIcon);
	}
}
