/*
 * Shows a template Hyperlink element as an underlined label with its URL as the tooltip. A click
 * on the label opens the URL through the cache store. Until attachTo has set the element, clicks
 * do nothing.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import app.ui.windows.screen.widget.ReusableLabel;

/**
 * Template item panel showing a hyperlink: its text, underlined; a click opens its URL.
 */
public class EntityLinkPanel extends NullEntityWidget {
    private final ReusableLabel label = new ReusableLabel();
    private Hyperlink entity = null;

    public EntityLinkPanel() {
        // A failure while building the label is logged rather than thrown, so the panel can still
        // be created.
        try {
            setLayout(new BorderLayout(0, 0));
            add(label, BorderLayout.CENTER);
            label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            label.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    // A click is ignored when no element is attached yet or when its URL is blank.
                    if (entity != null && !StringUtils.isBlank(entity.getUrl())) {
                        CacheFacade.getStore().openUrl(entity.getUrl(), null, true);
                    }
                }
            });
        } catch (Throwable thr) {
            DiagnosticLog.logException(thr);
        }
    }

    /** The element must be a Hyperlink. */
    @Override
    public void attachTo(TemplateComponent element, Patient patient) {
        // Any element that is not a Hyperlink fails this cast with a ClassCastException.
        entity = (Hyperlink) element;
        // The record text is HTML-escaped, so any markup in it is shown as plain text inside the
        // underline tags.
        label.setText("<html><u>" + HtmlText.escapeHtml(entity.toRecord()) + "</u></html>");
        label.setToolTipText(entity.getUrl());
    }

    @Override
    public TemplateComponent getEntity() {
        return entity;
    }
}
