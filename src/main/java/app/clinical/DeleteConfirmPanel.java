package app.clinical;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.HtmlLabel;
import app.ui.windows.screen.widget.WidgetUtils;

/**
 * Asks whether to delete the stored records of one entity type. Delete tells the callback first
 * (onConfirm), then deletes the records the callback names, or all of that type when it names
 * none; Cancel closes the panel and tells the callback (onCancel).
 */
public class DeleteConfirmPanel extends BasePanel {
    private final HtmlLabel messageLabel = new HtmlLabel();
    private final JButton deleteButton = new JButton(TranslationCalls.translate("Delete"));
    private final JButton cancelButton = new JButton(TranslationCalls.translate("Cancel"));
    private int entityType = -1;
    private DeleteCallback callback = null;

    public DeleteConfirmPanel() {
        setLayout(new BorderLayout(0, 10));
        setBorder(new EmptyBorder(10, 10, 10, 10));
        add(messageLabel, BorderLayout.CENTER);
        BasePanel buttons = new BasePanel();
        buttons.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(deleteButton);
        buttons.add(cancelButton);
        add(buttons, BorderLayout.SOUTH);
        deleteButton.addActionListener(e -> confirm());
        cancelButton.addActionListener(e -> cancel());
    }

    /**
     * @param description the plural name of the records, e.g. "patients"
     */
    public void show(int entityType, String description, DeleteCallback callback) {
        this.entityType = entityType;
        this.callback = callback;
        messageLabel.setPlainText(TranslationCalls.translateWithArg("Are you sure you want to delete all {0}?", (Object) description));
    }

    private void confirm() {
        WidgetUtils.hidePanel(this);
        callback.onConfirm();
        final DataList uniqueIds = callback.getUniqueIdsToDelete();
        final int type = entityType;
        ThreadUtils.runInBackground(new Runnable() {
            public void run() {
                EntityDatabase db = EntityDatabase.getInstance();
                if (uniqueIds == null) {
                    db.deleteAllEntities(type);
                } else {
                    db.deleteEntities(uniqueIds, type);
                }
            }
        });
    }

    private void cancel() {
        WidgetUtils.hidePanel(this);
        callback.onCancel();
    }
}
