package app.clinical;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Asks the user for a folder or a file with the Swing file chooser, over the main window.
 */
public final class FileChooserHelper {

	private FileChooserHelper() {
	}

	/**
	 * The chosen folder's path, or null when the chooser was cancelled. startPath (may be null)
	 * is where it opens.
	 */
	public static String chooseDirectory(String prompt, String startPath) {
		JFileChooser chooser = newChooser(prompt, startPath);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return choose(chooser);
	}

	/**
	 * The chosen file's path, or null when the chooser was cancelled. Only files ending in
	 * extension (without the dot; null or empty for any file) are offered.
	 */
	public static String chooseFile(String prompt, String extension, String startPath) {
		JFileChooser chooser = newChooser(prompt, startPath);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		if (!StringUtils.isNullOrEmpty(extension)) {
			String bare = extension.startsWith(".") ? extension.substring(1) : extension;
			chooser.setFileFilter(new FileNameExtensionFilter(bare + " files", bare));
		}
		return choose(chooser);
	}

	private static JFileChooser newChooser(String prompt, String startPath) {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(prompt);
		if (!StringUtils.isNullOrEmpty(startPath)) {
			File start = new File(startPath);
			chooser.setCurrentDirectory(start.isDirectory() ? start : start.getParentFile());
			if (start.exists()) {
				chooser.setSelectedFile(start);
			}
		}
		return chooser;
	}

	private static String choose(JFileChooser chooser) {
		if (chooser.showDialog(MainWindow.getInstance(), "Select") != JFileChooser.APPROVE_OPTION) {
			return null;
		}
		return chooser.getSelectedFile().getAbsolutePath();
	}
}
