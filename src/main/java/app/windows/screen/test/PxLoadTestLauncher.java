/*
 * Starts ten child processes that run the load-test batch script, each with its own numbered users
 * file and a shared messages file. It then shows a modeless dialog and polls the processes every
 * 100 ms until all have exited. Closing the dialog sets cancelRequested, and each process still
 * listed is destroyed on the next pass before the program exits.
 */
package app.windows.screen.test;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import app.clinical.DataList;
import app.clinical.ThreadUtils;

public final class PxLoadTestLauncher {
	
	/**
	 * Set by the dialog's window listener and read by the polling loop in main.
	 */
	static boolean cancelRequested = false;

	public static void main(String[] args) {
		
		DataList processes = new DataList();
		int processCount = 10;
		
		for (int count = 0; count < processCount; count++) {
			
			// The loop index picks the users file; pass 3 reads the file ending users3.csv.
			String userPath = "c:\\Users\\test.user\\Desktop\\load_test_users" + count + ".csv";
			String messagePath = "c:\\Users\\test.user\\Desktop\\load_test_messages.csv";
			String envArg = "env:caliban";
			
			ProcessBuilder lb = new ProcessBuilder();
			lb.command("RunLoadTest.bat", envArg, userPath, messagePath);
			lb.redirectErrorStream(true);
			lb.redirectOutput(ProcessBuilder.Redirect.INHERIT);
			
			try {
				// A failed start is printed and skipped, so fewer than ten processes may be
				// polled.
				processes.add(lb.start());
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		
		JOptionPane pane = new JOptionPane("Close to cancel load test", JOptionPane.PLAIN_MESSAGE);
		JDialog dialog = new JDialog((Frame)null, "Click a button", true);
        dialog.setContentPane(pane);
        dialog.addWindowListener(new LauncherWindowListener());
        
        dialog.setSize(new Dimension(100, 100));
        dialog.setLocation(500, 500);
        dialog.setModalityType(Dialog.ModalityType.MODELESS);
        
        dialog.setVisible(true);
        
        while (processes.size() > 0) {
        	// Iterates backwards so removing an exited process does not shift indices not yet
        	// visited.
        	for (int processIndex = processes.size() - 1; processIndex >= 0; processIndex--) {
        		Process process = (Process)processes.get(processIndex);
        		try {
        			// exitValue throws IllegalThreadStateException while the process is still
        			// running, which skips the removal and keeps it in the list.
        			process.exitValue();
        			processes.remove(processIndex);
        		} catch (IllegalThreadStateException ex) { }
        		if (cancelRequested)
        			process.destroy();
        	}
        	ThreadUtils.sleep(100);
        }
        
        System.exit(0);
	}
}
