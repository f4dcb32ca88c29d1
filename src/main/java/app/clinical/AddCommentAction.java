/*
 * A status-bar action labelled "Add comment" whose only work when triggered is refreshing the
 * comment panel given to its constructor.
 */
package app.clinical;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

public class AddCommentAction extends StatusBarAction {
    private CommentPanel commentHolder = null;
    public AddCommentAction(CommentPanel commentHolder) {
        this.commentHolder = commentHolder;
    }
    @Override
    public void performAction (ActionEvent actionEvent) {
        commentHolder.refresh();
    }
    @Override
    public Icon getIcon() {
        // Uses the same folder and notes image as the notes action, but drawn plain with no effect
        // flags.
        return IconFactory.plainIcon("res\\windows\\patientRecord\\", "Notes.png");
    }
    @Override
    public String getLabel() {
        return "Add comment";
    }
}
