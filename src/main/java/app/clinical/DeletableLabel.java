package app.clinical;

/**
 * Label with a delete button; pressing it raises the delete action command.
 */
public interface DeletableLabel extends Toggleable {
    void setText(CharSequence text);

    void setDeleteAction(String command);
}
