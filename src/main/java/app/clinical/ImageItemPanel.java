package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.ReusableLabel;

/**
 * Template item panel for an Image item: the image at the item's URL.
 */
public class ImageItemPanel extends NullEntityWidget {
    private final ReusableLabel label = new ReusableLabel();
    private Image2 entity = null;

    public ImageItemPanel() {
        try {
            setLayout(new BorderLayout(0, 0));
            add(label, BorderLayout.CENTER);
        } catch (Throwable thr) {
            DiagnosticLog.logException(thr);
        }
    }

    /** The element must be an Image2; the label's HTML loads the image from its URL. */
    @Override
    public void attachTo(TemplateComponent element, Patient patient) {
        entity = (Image2) element;
        String url = entity.toRecord();
        label.setText(StringUtils.isBlank(url) ? "" : "<html><img src=\"" + HtmlText.escapeHtml(url) + "\"></html>");
    }

    @Override
    public TemplateComponent getEntity() {
        return entity;
    }
}
