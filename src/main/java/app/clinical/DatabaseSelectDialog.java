package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import org.hsqldb.util.DatabaseManagerSwing;

/**
 * The DB Manager of the development menu: lists the local HSQLDB databases under the data folder
 * and opens the chosen one in HSQLDB's database manager. A database must already be open in the
 * client, which holds its key.
 */
public class DatabaseSelectDialog extends JDialog implements ActionListener {

	private static final String SCRIPT_EXTENSION = ".script";

	private final JList<String> databaseList = new JList<String>();
	private final JButton openButton = new JButton("Open");
	private final JButton closeButton = new JButton("Close");
	private DataList<File> databases = new DataList<File>();

	public DatabaseSelectDialog() {
		super(MainWindow.getInstance(), "DB Manager", false);
		setLayout(new BorderLayout(5, 5));
		databaseList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(openButton);
		buttons.add(closeButton);
		openButton.addActionListener(this);
		closeButton.addActionListener(this);
		add(new JScrollPane(databaseList), BorderLayout.CENTER);
		add(buttons, BorderLayout.SOUTH);
		setSize(500, 400);
	}

	/**
	 * Finds every database under the data folder (each has a .script file; only those with cached
	 * tables also have a .data file), lists them by path and shows the dialog.
	 */
	public void loadDatabaseList() {
		databases = new DataList<File>();
		collectDatabases(new File(DbManager.DATA_DIR));
		String[] names = new String[databases.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = databases.get(i).getPath();
		}
		Arrays.sort(names);
		databaseList.setListData(names);
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}

	private void collectDatabases(File directory) {
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				collectDatabases(file);
			} else if (file.getName().endsWith(SCRIPT_EXTENSION)) {
				databases.add(file);
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == closeButton) {
			dispose();
			return;
		}
		String path = databaseList.getSelectedValue();
		if (path == null) {
			Messages.showInfo("Choose a database first.");
			return;
		}
		String basePath = path.substring(0, path.length() - SCRIPT_EXTENSION.length());
		String url = "jdbc:hsqldb:file:" + new File(basePath).getAbsolutePath();
		DatabaseManagerSwing.main(new String[] {"--url", url, "--noexit"});
	}
}
