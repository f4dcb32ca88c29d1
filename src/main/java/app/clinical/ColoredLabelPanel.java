package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.border.EmptyBorder;

import app.ui.windows.screen.widget.ReusableLabel;

/**
 * Title bar of a template page: the page title on the page's colour (the default background when
 * the page has none).
 */
public class ColoredLabelPanel extends NullEntityWidget {
    private final ReusableLabel label = new ReusableLabel();
    private PageItem entity = null;

    public ColoredLabelPanel() {
        try {
            setLayout(new BorderLayout(0, 0));
            label.setBorder(new EmptyBorder(4, 6, 4, 6));
            add(label, BorderLayout.CENTER);
        } catch (Throwable thr) {
            DiagnosticLog.logException(thr);
        }
    }

    /** The element must be a PageItem. */
    @Override
    public void attachTo(TemplateComponent element, Patient patient) {
        entity = (PageItem) element;
        label.setText(entity.toRecord());
        Integer rgb = entity.getRgbColor();
        setOpaque(rgb != null);
        if (rgb != null) {
            setBackground(new Color(rgb.intValue()));
        }
    }

    @Override
    public TemplateComponent getEntity() {
        return entity;
    }
}
