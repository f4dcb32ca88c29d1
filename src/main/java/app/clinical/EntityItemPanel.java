package app.clinical;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;

/**
 * One option of an option list: its title, and on a click the option goes to the selection
 * handler. Its component name is the option's title, which the list's letter index reads.
 */
public class EntityItemPanel extends BasePanel {
    private final ReusableLabel titleLabel = new ReusableLabel();
    private LabelSource entity = null;
    private SelectionHandler handler = null;

    public EntityItemPanel() {
        setLayout(new BorderLayout());
        setOpaque(false);
        setBorder(new EmptyBorder(4, 8, 4, 8));
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        add(titleLabel, BorderLayout.CENTER);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (handler != null && entity != null) {
                    handler.onSelected(entity);
                }
            }
        });
    }

    public void setEntity(LabelSource entity, SelectionHandler handler) {
        this.entity = entity;
        this.handler = handler;
        String title = entity.getTitle() == null ? "" : entity.getTitle();
        titleLabel.setText(title);
        setName(title);
    }

    public LabelSource getEntity() {
        return entity;
    }
}
