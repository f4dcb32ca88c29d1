/*
 * Runnable holding one main window; each run repaints that window.
 */
package app.ui.windows.screen.widget;

import app.clinical.MainWindow;

final class RepaintTask implements Runnable {

	final MainWindow comp;

	RepaintTask(MainWindow comp) {
		this.comp = comp;
	}

	@Override
	public void run() {
		comp.repaint();
	}
}
