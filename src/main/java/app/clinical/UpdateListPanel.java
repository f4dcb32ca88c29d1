/*
 * Lists a task's previous updates in a vertically scrolling panel. Each call to showUpdates
 * rebuilds one UpdateRowPanel per update.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JScrollPane;
import javax.swing.border.MatteBorder;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class UpdateListPanel extends BasePanel {

    public UpdateListPanel() {
        super();

        try {

            // Create components
            layoutComponents();

        } catch (Throwable ex) {
            DiagnosticLog.logException(ex);
        }
    }

    private void layoutComponents() {

        this.setLayout(new BorderLayout());
        this.add(scrollPane, BorderLayout.CENTER);
        // Horizontal scrolling is off; the vertical bar appears only when needed.
        scrollPane.setPreferredSize(new Dimension(450, 10));
        updatesPanel.setGhostText("There are no previous updates for this task");

        ColumnWrapLayout layout = new ColumnWrapLayout(0, 5, 10, true, false);
        updatesPanel.setLayout(layout);

        updatesPanel.setBorder(new MatteBorder(1, 1, 1, 1, WidgetUtils.PALE_BLUE_COLOR));
        updatesPanel.setBackground(WidgetUtils.PALE_BLUE_COLOR);

    }

    private final BasePanel updatesPanel = new BasePanel();
    private final AnimatedScrollPane scrollPane = new AnimatedScrollPane(updatesPanel,
            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

    public void showUpdates(DataList updates, Task thisTask) {

        // Old rows are removed first, so repeated calls replace rather than append, and an empty
        // list leaves the panel with no rows.
        updatesPanel.removeAll();

        int count = updates.size();
        for (int i = 0; i < count; i++) {
            // Every element must be a TaskUpdate or the cast throws.
            TaskUpdate update = (TaskUpdate) updates.get(i);
            UpdateRowPanel row = new UpdateRowPanel();
            row.setUpdate(update, thisTask);
            // Set after setUpdate, so the badge already holds its text when its height is computed
            // for 400 pixels.
            row.setBadgeWidth(400);
            updatesPanel.add(row);
        }
        // Clearing any fixed preferred size lets it be recomputed from the new rows before
        // validate lays them out.
        updatesPanel.setPreferredSize(null);
        updatesPanel.validate();
        this.repaint();

    }
}
