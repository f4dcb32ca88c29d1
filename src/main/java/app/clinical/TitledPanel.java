/*
 * Fading panel showing one centred title label. populate takes the title from a SeparatorItem, and
 * setTitle sets it directly.
 */
package app.clinical;

import java.awt.FlowLayout;

import javax.swing.JComponent;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.FadePanel;
import app.ui.windows.screen.widget.ReusableLabel;

public class TitledPanel extends FadePanel implements Restartable, ViewComponent {

    public TitledPanel() {
        // Layout failures are logged instead of thrown, so the constructor does not throw.
        try {
            buildLayout();
        } catch (Throwable throwable) {
            Log.logException(throwable);
        }
    }

    private void buildLayout() {
        add(body);
        body.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
        // Placeholder text that stays until populate or setTitle replaces it.
        titleLabel.setText("Title");
        body.add(titleLabel);
    }

    private final BasePanel body = new BasePanel();
    private final ReusableLabel titleLabel = new ReusableLabel();

    @Override
    public void populate(Entity entity, Patient patient) {
        // Entity must be a SeparatorItem; its title text becomes the title.
        SeparatorItem separator = (SeparatorItem) entity;
        String text = separator.getTitle();
        titleLabel.setText(text);
    }

    @Override
    public JComponent getContent() {
        return this;
    }

    public void setTitle(String title) {
        titleLabel.setText(title);
    }

    /**
     * While started, the panel is transparent and only the label paints its own background; stop
     * makes the panel opaque again.
     */
    @Override
    public void start() {
        setOpaque(false);
        titleLabel.setOpaque(true);
    }

    @Override
    public void stop() {
        setOpaque(true);
    }
}
