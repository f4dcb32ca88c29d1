/*
 * Closing the launcher's dialog sets the flag its polling loop checks to destroy child processes.
 */
package app.windows.screen.test;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class LauncherWindowListener extends WindowAdapter {
	
	@Override
    public void windowClosing(WindowEvent ev) {
        PxLoadTestLauncher.cancelRequested = true;
    }
}
