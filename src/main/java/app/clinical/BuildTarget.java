/*
 * Describes the two release targets a build can be picked from, each with a display label, a
 * release folder path, a sub-folder name and a rule for choosing what gets released. WINDOWS
 * releases a whole directory and filters out listed names; ANDROID releases a single file with the
 * given extension. toOptions turns the constants into choice entries, and fileFilter hands back
 * the matching filter for a chosen path.
 */
package app.clinical;

import java.io.FileFilter;

public enum BuildTarget implements QuestionnaireFieldNames {
    WINDOWS(
            "Windows",
            "\\\\shares.example\\PublicFolders\\PhoenixCommon\\Mobile Working\\Release\\Live",
            "",
            true,
            DataList.listOf(new String[]{"mobile.zip", "obfuscationmapping"}),
            null),
    ANDROID(
            "Android",
            "\\\\shares.example\\PublicFolders\\PhoenixCommon\\Mobile Working\\Release\\Android\\Live",
            "Android",
            false,
            null,
            "apk");

    private String label = null;
    private String folder = null;
    private String subFolder = null;
    /**
     * When true the target releases a directory: the prompt asks for one and fileFilter excludes
     * excludedNames; when false a single file is matched by its exact path.
     */
    private boolean directoryMode = false;
    /**
     * Read only in directory mode, so ANDROID's null list is never passed to a filter.
     */
    private DataList excludedNames = null;
    private String extension = null;

    private BuildTarget(
            String label,
            String folder,
            String subFolder,
            boolean directoryMode,
            DataList excludedNames,
            String extension) {
        this.label = label;
        this.folder = folder;
        this.subFolder = subFolder;
        this.directoryMode = directoryMode;
        this.excludedNames = excludedNames;
        this.extension = extension;
    }

    public String getLabel() {
        return this.label;
    }

    public String getFolderPath() {
        return this.folder;
    }

    public String getSubFolder() {
        return this.subFolder;
    }

    public boolean isDirectory() {
        return this.directoryMode;
    }

    public String getExtension() {
        return this.extension;
    }

    public String getSelectPrompt() {
        if (directoryMode) {
            return "Select directory";
        }

        if (!StringUtils.isBlank(extension)) {
            return "Select " + extension;
        }

        return "Select file";
    }

    public FileFilter fileFilter(String path) {
        if (directoryMode) {
            return  new ExcludeNameFilter(excludedNames);
        }

        return new ExactPathFilter(path);
    }

    public static DataList toOptions() {
        BuildTarget[] values = values();
        DataList options = new DataList();
        for (int i = 0; i < values.length; i++) {
            BuildTarget o = values[i];
            String label = o.label;
            options.add(new ChoiceEntry(o, label));
        }
        return options;
    }

}
