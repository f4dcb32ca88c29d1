/*
 * Collects paths through addFile and tries to delete all of them each time the action runs. Paths
 * that still cannot be deleted stay queued for the next run and are listed to the user in a timed
 * message, and execute then returns false.
 */
package app.clinical;

import java.util.Collection;

import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Deletes patient specific files. Files that could not be deleted are kept for a later attempt
 * and the user is told about them.
 */
public class PatientFileCleanup extends SafeAction {
    private DataList pendingFiles = new DataList();

    @Override
    public boolean execute(boolean userAccept, Patient entity) {
        DataList remoteFiles = new DataList();
        // Walking backwards lets remove(i) drop a deleted path without shifting the indexes still
        // to visit.
        for (int i = pendingFiles.size() - 1; i >= 0; --i) {
            String file = (String) pendingFiles.get(i);
            if (!FileUtils.deleteFile(file)) {
                remoteFiles.add(file);
            } else {
                pendingFiles.remove(i);
            }
        }

        boolean more = true;
        if (!CollectionUtils.isEmpty((Collection) remoteFiles)) {
            StringBuilder sb = new StringBuilder();
            sb.append("The following patient specific files could not be deleted.<BR>");
            sb.append("This is probably because they are still open.  " +
                    "You should close the files then try again.<BR>");
            int size = remoteFiles.size();
            for (int i = 0; i < size; ++i) {
                String file = (String) remoteFiles.get(i);
                file = StringUtils.abbreviate(file, 50, true);
                sb.append("<BR><FONT SIZE=4>").append(file).append("</FONT>");
            }
            WidgetUtils.showMessageTimed(sb.toString(), 5000);
            // execute returns true only when every queued path was deleted, including when nothing
            // was queued.
            more = false;
        }
        return more;
    }

    public void addFile(String path) {
        // addIfAbsent keeps a path from being queued twice.
        pendingFiles.addIfAbsent(path);
    }
}
