package app.clinical;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.ui.windows.screen.widget.ReusableLabel;

/**
 * Template item panel for a ViewLatestVersion item: the name of the view it names, underlined; a
 * click shows the latest version of that view for the patient.
 */
public class LatestVersionPanel extends NullEntityWidget {
    private final ReusableLabel label = new ReusableLabel();
    private ViewLatestVersion entity = null;

    public LatestVersionPanel() {
        try {
            setLayout(new BorderLayout(0, 0));
            add(label, BorderLayout.CENTER);
            label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    Template view = findView();
                    if (view != null) {
                        FavouriteViewScreen screen = new FavouriteViewScreen();
                        screen.setTemplate(view);
                        MainWindow.getVxScreen().showScreen(screen);
                    }
                }
            });
        } catch (Throwable thr) {
            DiagnosticLog.logException(thr);
        }
    }

    /** The view the item names, or null when it is not known here. */
    private Template findView() {
        return entity == null ? null : Template.findByUniqueId(entity.toRecord());
    }

    /** The element must be a ViewLatestVersion. */
    @Override
    public void attachTo(TemplateComponent element, Patient patient) {
        entity = (ViewLatestVersion) element;
        Template view = findView();
        String text = view == null ? entity.toRecord() : view.getName();
        label.setText("<html><u>" + HtmlText.escapeHtml(text) + "</u></html>");
    }

    @Override
    public TemplateComponent getEntity() {
        return entity;
    }
}
