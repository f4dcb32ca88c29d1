package app.ui.windows.screen.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

import app.clinical.FuzzyDate;

/**
 * Header label showing today's date. While auto-update is on it redraws the date every minute, so
 * it moves on at midnight.
 */
public class ValueLabel extends ReusableLabel implements ActionListener {

	/** Milliseconds between redraws while auto-update is on. */
	private static final int INTERVAL = 60 * 1000;

	private final Timer timer = new Timer(INTERVAL, this);

	/**
	 * On shows the date now and keeps it current; off stops the redraws and leaves the text as it
	 * is.
	 */
	public void setAutoSave(boolean autoUpdate) {
		if (autoUpdate) {
			showToday();
			timer.start();
		} else {
			timer.stop();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		showToday();
	}

	private void showToday() {
		setText(FuzzyDate.formatDate(FuzzyDate.now()));
	}
}
