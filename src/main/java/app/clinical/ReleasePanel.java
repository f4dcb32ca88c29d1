/*
 * Screen for releasing software builds and reference data. The user picks a build path whose kind
 * follows the selected BuildTarget, and a reference-files directory. The software and
 * reference-file buttons then upload through a ReleaseUploader, and the database button runs a
 * ReferenceDbBuilder; each task runs under MainWindow.showWaitDialog. Every action first checks
 * the session's login count and last login time, then asks for confirmation. onActivated and
 * selector changes refill the paths with defaults, and softwarePath, referenceFilesPath and
 * releaseType are the state each action reads.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.beans.Beans;
import java.io.File;
import java.io.FileFilter;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileNameExtensionFilter;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.FadePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.TitledIconButton;
import app.ui.windows.screen.widget.WidgetUtils;

public class ReleasePanel extends BaseFrame implements SelectionListener {
	
	/**
	 * Null until onActivated or a selection fills it. The text fields and selector name the
	 * properties SoftwarePath, ReferenceFilesPath and ReleaseType, which match the accessor pairs
	 * at the end of the class.
	 */
	private String softwarePath = null;
	private String referenceFilesPath = null;
	private BuildTarget releaseType = BuildTarget.WINDOWS;
	
	public ReleasePanel() {
		layoutComponents();

		// In a GUI builder at design time the options and listener are skipped, so the panel can
		// be laid out without a running session.
		if (!Beans.isDesignTime()) {
			DataList items = BuildTarget.toOptions();
			releaseTypeSelector.setItems(items);
			releaseTypeSelector.addSelectionListener(this);
		}
	}
	
	private void layoutComponents() {
		setLayout(new ColumnWrapLayout());
		
		softwareLabel.setTitle("Select directory");
		softwareRow.setLayout(new BorderLayout());
		softwareRow.add(softwareLabel, BorderLayout.WEST);
		
		softwarePathField.setSourceProperty("SoftwarePath");
		softwarePathField.setReadOnly(true);
		// Unlimited length keeps long absolute paths whole in the read-only fields.
		softwarePathField.setMaxLength(Integer.MAX_VALUE);
		softwareRow.add(softwarePathField, BorderLayout.CENTER);
		
		softwareLabel.setPreferredSize(new Dimension(200, 40));
		releaseCodeButton.setTitle("Release Code");
		releaseCodeButton.setPreferredSize(new Dimension(0, 40));
		
		mobileWorkingHeading.setRawHtml("<H1>Release Mobile Working Software</H1>");

		referenceFilesHeading.setRawHtml("<H1>Release Reference File Updates</H1>");
		referenceFilesLabel.setTitle("Select reference files");
		referenceFilesRow.setLayout(new BorderLayout());
		referenceFilesRow.add(referenceFilesLabel, BorderLayout.WEST);
		
		referenceFilesField.setSourceProperty("ReferenceFilesPath");
		referenceFilesField.setReadOnly(true);
		referenceFilesField.setMaxLength(Integer.MAX_VALUE);
		referenceFilesRow.add(referenceFilesField, BorderLayout.CENTER);
		
		referenceFilesLabel.setPreferredSize(new Dimension(200, 40));
		releaseReferenceFilesButton.setTitle("Release Reference Files");
		releaseReferenceFilesButton.setPreferredSize(new Dimension(1, 40));

		databaseHeading.setRawHtml("<H1>Prepare Android Reference Files Database</H1>");
		databaseWarning.setHtml("If this step fails, you may need to install additional C Runtimes. These are in \"\\\\fileserver.example\\PublicFolders\\PhoenixCommon\\Mobile Working\\Android\\SQLCipher\\WindowsContosoBuild\\Binaries\".\n" +
				"Run both the vcredist_x86 and vcredist_x64 installers as administrator.",false);
		
		prepareDbButton.setTitle("Prepare and upload Android DB");
		prepareDbButton.setPreferredSize(new Dimension(1, 40));
		
		add(mobileWorkingHeading);
		releaseTypeSelector.setSourceProperty("ReleaseType");
		add(releaseTypeSelector,BorderLayout.NORTH);

		add(softwareRow);
		add(releaseCodeButton);
		
		add(separator);
		
		add(referenceFilesHeading);
		add(referenceFilesRow);
		add(releaseReferenceFilesButton);
		
		add(spacer);
		
		add(databaseHeading);
		add(databaseWarning);
		add(prepareDbButton);
	}
	
	private final BasePanel softwareRow = new BasePanel();
	private final TitledIconButton softwareLabel = new TitledIconButton(16f);
	private final TitledIconButton releaseCodeButton = new TitledIconButton(16f);
	private final DataTextField softwarePathField = new DataTextField();
	private final FadePanel separator = new FadePanel();
	private final BasePanel referenceFilesRow = new BasePanel();
	private final TitledIconButton referenceFilesLabel = new TitledIconButton(16f);
	private final TitledIconButton releaseReferenceFilesButton = new TitledIconButton(16f);
	private final DataTextField referenceFilesField = new DataTextField();
	private final ReusableLabel mobileWorkingHeading = new ReusableLabel();
	private final ReusableLabel referenceFilesHeading = new ReusableLabel();
	private final FadePanel spacer = new FadePanel();
	private final ReusableLabel databaseHeading = new ReusableLabel();
	private final ReusableLabel databaseWarning = new ReusableLabel();
	private final TitledIconButton prepareDbButton = new TitledIconButton(16f);
	private final DataComboBox releaseTypeSelector = new DataComboBox();
	
	@Override
	public void onText(String actionCommand) {
		// Each command matches the title given to a label or button in layoutComponents; anything
		// else is only logged.
		if (actionCommand.equals("Select directory")) {
			selectSoftwarePath();
		} else if (actionCommand.equals("Release Code")) {
			releaseSoftware();
		} else if (actionCommand.equals("Select reference files")) {
			selectReferenceFiles();
		} else if (actionCommand.equals("Release Reference Files")) {
			releaseReferenceFiles();
		} else if (actionCommand.equals("Prepare and upload Android DB")) {
			prepareAndroidDb();
		} else {
			DiagnosticLog.logErrorMessage("Unexpected actioncommand: " + actionCommand);
		}
	}

	private void prepareAndroidDb() {
		// Uses the same minimum as releaseSoftware; releaseReferenceFiles accepts a lower one, 50.
		if (!checkUserPermissions(115)) {
			return;
		}
		String env = Session2.getEnvironmentName();
		String message = "You are about to release app reference data to <B>" + env + "</B><BR><BR>Are you sure that an Android " +
							"reference database is not already currently being created and that you want to continue?";
		// Only an explicit No aborts here, whereas the other release actions go ahead only on Yes.
		if (QuestionBox.askWithOptions(message, "+~7~Yes;-#No").equals("No")) {
			return;
		}
		ReferenceDbBuilder builder = new ReferenceDbBuilder();
		MainWindow.showWaitDialog(prepareDbButton, builder);
	}

	private void selectReferenceFiles() {
		// A null result means the chooser was cancelled, so the current path and fields are kept.
		String directoryPath = FileChooserHelper.chooseDirectory("Select reference files", getReferenceFilesPath());
		if (directoryPath != null) {
			setReferenceFilesPath(directoryPath);
			refreshFields();
		}
	}

	private void selectSoftwarePath() {
		// The prompt and chooser mode follow the release type: a directory chooser, or a file
		// chooser limited to the type's extension.
		String prompt = releaseType.getSelectPrompt();
		String filePath = null;
		if (releaseType.isDirectory()) {
			filePath = FileChooserHelper.chooseDirectory(prompt, getSoftwarePath());
		} else {
			filePath = FileChooserHelper.chooseFile(prompt, releaseType.getExtension(), getSoftwarePath());
		}
		if (filePath != null) {
			setSoftwarePath(filePath);
			refreshFields();
		}
	}

	private void releaseReferenceFiles() {
		if (!checkUserPermissions(50)) {
			return;
		}
		
		// The escaped path is used only for the HTML confirmation text.
		String referenceFilesPath = HtmlText.escapeHtml(getReferenceFilesPath());
		// For the default caliban path this keeps the part between C:\Apps\ and
		// \MobileWorkingReferenceFiles, Caliban\temp, so the user can compare the source folder
		// with the target environment.
		String folderClient = StringUtils.substringBefore(referenceFilesPath, "\\MobileWorkingReferenceFiles");
		folderClient = StringUtils.substringAfter(folderClient, "C:\\Apps\\");
		String fileSummary = describeReferenceFiles(referenceFilesPath);
		
		String env = Session2.getEnvironmentName();
		String message = "You are about to release the following reference files:<BR>Environment/client from folder name: <B>" + folderClient +
				"</B><BR>Environment being released to: <B>" + env + "</B><BR><BR>" + fileSummary + "<BR>Are you sure you want to perform this release?";
		if (!QuestionBox.askWithOptions(message, "+~7~Yes;-#No").equals("Yes")) {
			return;
		}
		// The uploader takes every file in the folder; the filter's owner reference is not used by
		// accept.
		FileFilter filter = new AcceptAllFilter(this);
		// The folder itself, not its HTML-escaped form (which turns '/' into a character reference).
		ReleaseUploader releaseUploader = new ReleaseUploader(getReferenceFilesPath(), filter, new UpdateReferenceFilesRequest());
		MainWindow.showWaitDialog(releaseReferenceFilesButton, releaseUploader);
	}

	private String describeReferenceFiles(String referenceFilesPath) {
		// Files are listed from the stored path, while the parameter serves only as display text.
		File directory = new File(getReferenceFilesPath());
		if (FileUtils3.isDirectoryEmpty(directory)) {
			return "There are no files to be released from " + referenceFilesPath + ".<BR>";
		}
		
		DataList files = FileUtils3.listAllFiles(directory);
		
		String result = "The following files will be released from " + referenceFilesPath + ":<BR><BR>";
		for (int i = 0; i < files.size(); i++) {
			File f = (File) files.get(i);
			String name = f.getName();
			// Each file adds one line of the form name - date, with the date built from its
			// last-modified milliseconds.
			FuzzyDate date = FuzzyDate.fromMillis(f.lastModified());
			result = result + name + " - " + date + "<BR>";
		}
		return result;
	}

	/**
	 * Order: permission check, path validation, confirmation, then upload; any failure stops
	 * before the next step.
	 */
	private void releaseSoftware() {
		if (!checkUserPermissions(115)) {
			return;
		}
		if (!validateSoftwarePath()) {
			return;
		}
		String description = "Are you sure you want to release Mobile Working " + releaseType.getLabel() + " to " + Session2.getEnvironmentName() + "?";
		if (!QuestionBox.askWithOptions(description, "+~5~Yes;-#No").equals("Yes")) {
			return;
		}
		
		String path = getSoftwarePath();
		// The filter is built from the full path before a file path is reduced to its parent, so
		// for a file target the uploader receives the containing folder and the filter selects the
		// file within it.
		FileFilter filter = releaseType.fileFilter(path);
		if (!releaseType.isDirectory()) {
			path = new File(path).getParent();
		}
		// The request carries the release type's sub-folder.
		ReleaseUploader releaseUploader = new ReleaseUploader(path, filter, new UpdateSoftwareRequest(releaseType.getSubFolder()));
		MainWindow.showWaitDialog(releaseCodeButton, releaseUploader);
	}

	private boolean validateSoftwarePath() {
		File file = new File(getSoftwarePath());
		if (releaseType.isDirectory()) {
			return validateDirectory(file);
		}
		return validateFile(file);
	}

	private boolean validateDirectory(File file) {
		if (!file.isDirectory()) {
			WidgetUtils.showMessage("You must select a directory to release");
			return false;
		}
		return true;
	}

	/**
	 * Directories are rejected first. FileNameExtensionFilter accepts any directory and throws
	 * IllegalArgumentException for an empty extension, so the emptiness check must come before it
	 * is built.
	 */
	private boolean validateFile(File file) {
		if (file.isDirectory()) {
			WidgetUtils.showMessage("You must select a file to release");
			return false;
		}
		String extension = releaseType.getExtension();
		if (!StringUtils.isEmpty(extension)) {
			// The check is case-insensitive, so Build.ZIP passes for extension zip.
			if (! new FileNameExtensionFilter("", extension).accept(file)) {
				WidgetUtils.showMessage("You must select a ." + extension + " file to release");
				return false;
			}
		}
		return true;
	}

	/**
	 * Fails on the first unmet condition, a login count below the minimum or an empty last login
	 * time, and shows a message for it.
	 */
	private boolean checkUserPermissions(long minimumLoginCount) {
		if (Session2.getLoginCount() < minimumLoginCount) {
			WidgetUtils.showMessage("You must have a high enough super user level to release files.");
			return false;
		}
		if (StringUtils.isEmpty(Session2.getLastLoginTime())) {
			WidgetUtils.showMessage("You must have your initials set on SystmOne to release.");
			return false;
		}
		return true;
	}

	@Override
	public void onActivated() {
		// Both paths are set before refreshFields, so the fields show the new values together.
		findLatestSoftwareBuild();
		setReferenceFilesPath(defaultReferenceFilesPath());
		refreshFields();
		
	}

	/**
	 * Environments other than these four, and local without a debug device id, get an empty path.
	 */
	private String defaultReferenceFilesPath() {
		String env = Session2.getEnvironmentName();
		if (env.equals("live")) {
			return "C:\\Apps\\Contoso\\temp\\MobileWorkingReferenceFiles";
		}
		if (env.equals("demo")) {
			return "C:\\Apps\\ContosoAccdemo\\temp\\MobileWorkingReferenceFiles";
		}
		if (env.equals("caliban")) {
			return "C:\\Apps\\Caliban\\temp\\MobileWorkingReferenceFiles";
		}
		if (env.equals("jamdev")) {
			return "C:\\Apps\\TestJam\\temp\\MobileWorkingReferenceFiles";
		}
		if (env.equals("local")) {
			if (Session2.isDebugDeviceId()) {
				return "C:\\dev\\temp\\MobileWorkingReferenceFiles";
			}
		}
		return "";
	}
	
	private void findLatestSoftwareBuild() {
		String folderPath = releaseType.getFolderPath();
		// The folder itself is the fallback when no build name matches.
		setSoftwarePath(folderPath);
		// matches() needs the whole name to fit: 8 digits, underscore, 4 digits, underscore, then
		// two or more non-digits, so a name whose tail contains a digit is rejected.
		String regex = "[\\d]{8}_[\\d]{4}_[\\D]{2,}"; //e.g. 20160128_1655_WinApp
		Pattern pattern = Pattern.compile(regex);
		FilenameFilter filter = new RegexFilenameFilter(this, pattern);
		File tempDir = new File(folderPath);
		// listFiles returns null when the folder is missing, is not a directory or cannot be read,
		// which leaves the folder path in place.
		File[] files = tempDir.listFiles(filter);
		if (files != null && files.length > 0) {
			List list = Arrays.asList(files);
			// File order compares paths as text; because the matching names begin with fixed-width
			// digit fields, the last element has the largest stamp.
			Collections.sort(list);
			File newest = (File) list.get(list.size() - 1);
			setSoftwarePath(newest.getAbsolutePath());
		}
	}
	
	@Override
	public void onSelect(DataConnect dci) {
		// The selector is compared by identity; a type change recomputes the newest build, the
		// prompt and the fields.
		if (dci == releaseTypeSelector) {
			findLatestSoftwareBuild();
			updateSoftwareLabel();
			refreshFields();
		} else {
			DiagnosticLog.logErrorMessage("Unexpected dci: " + dci);
		}
	}
	
	/**
	 * The label title follows the release type's prompt, directory or file.
	 */
	private void updateSoftwareLabel(){
		String prompt = releaseType.getSelectPrompt();
		softwareLabel.setTitle(prompt);
	}

	@Override
	public boolean isBusy() {
		return false;
	}

	@Override
	public String getTitle() {
		return "Release Mobile Working";
	}

	public String getSoftwarePath() {
		return softwarePath;
	}

	public void setSoftwarePath(String softwarePath) {
		this.softwarePath = softwarePath;
	}

	public String getReferenceFilesPath() {
		return referenceFilesPath;
	}

	public void setReferenceFilesPath(String referenceFilesPath) {
		this.referenceFilesPath = referenceFilesPath;
	}

	public BuildTarget getReleaseType() {
		return releaseType;
	}

	public void setReleaseType(BuildTarget releaseType) {
		this.releaseType = releaseType;
	}
}
