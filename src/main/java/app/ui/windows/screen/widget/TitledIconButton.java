/*
 * A ScreenButton that lays out its own labels instead of using JButton's text and icon: a centred
 * title label and a left icon label in a BorderLayout. setTitle also supplies the action command
 * the first time.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.clinical.DiagnosticLog;
import app.clinical.StringUtils;

public class TitledIconButton extends ScreenButton {

    public TitledIconButton(float size) {
        super();
        try {
            setMargin(new Insets(0, 0, 0, 0));
            // Adds a 5-pixel gap on the right only.
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            layoutLabels();
            // The font size applies to the title label, not to the button's own font.
            WidgetUtils.setFontSize((Component) titleLabel, size);
        } catch (Throwable e) {
            // Any failure during setup is logged rather than thrown.
            DiagnosticLog.logException(e);
        }
    }

    private void layoutLabels() {
        setLayout(new BorderLayout());
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        titleLabel.setVerticalAlignment(SwingConstants.CENTER);
        add(titleLabel, BorderLayout.CENTER);
        iconLabel.setHorizontalAlignment(SwingConstants.LEFT);
        iconLabel.setVerticalAlignment(SwingConstants.CENTER);
        add(iconLabel, BorderLayout.WEST);
    }

    private final ReusableLabel titleLabel = new ReusableLabel("Title");

    private final ReusableLabel iconLabel = new ReusableLabel();

    public void setTitle(String title) {
        titleLabel.setText(title);
        // Only the first title becomes the action command; later titles change the label only,
        // because the command is no longer empty.
        if (StringUtils.isEmpty(getActionCommand())) {
            this.setActionCommand(title);
        }
    }
    
    public void setLeadingIcon(Icon imageIcon) {
        iconLabel.setIcon(imageIcon);
    }

}
