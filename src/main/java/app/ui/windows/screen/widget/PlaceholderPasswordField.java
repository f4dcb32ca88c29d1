/*
 * A password field that paints a placeholder hint over its normal rendering, moves focus to the
 * next component when Enter is pressed, and attaches the virtual keyboard when it is built. It
 * acts as its own key listener, so key handling only expects events from itself.
 */
package app.ui.windows.screen.widget;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.FocusManager;
import javax.swing.JComponent;
import javax.swing.JPasswordField;
import javax.swing.event.DocumentListener;

import app.clinical.DiagnosticLog;

/**
 * JPasswordField with an empty Placeholder and a setter for it.
 */
public class PlaceholderPasswordField extends JPasswordField implements KeyListener, TextSource {

    private String placeholder = "";

    /**
     * The no-argument form leaves sync turned off.
     */
    public PlaceholderPasswordField() {
        this(false);
    }

    public PlaceholderPasswordField(final boolean syncEnabled) {
        // Registering itself as listener is what routes this field's key events into keyPressed
        // below.
        this.addKeyListener(this);
        VirtualKeyboard.install(this);
        if (syncEnabled) {
            final ComponentSyncListener componentSyncListener = new ComponentSyncListener(this);
            if (componentSyncListener == null) {
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
        // not used
    }

    @Override
    public void keyPressed(KeyEvent keyEvent) {
        // Only this field's own events are handled; an event from any other source is logged and
        // ignored.
        if (keyEvent.getSource() == this) {
            if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER) {
                // Enter moves focus to the next component in traversal order rather than acting as
                // a submit key.
                FocusManager.getCurrentManager().focusNextComponent(this);
            }
        } else {
            DiagnosticLog.logErrorMessage("Unknown source " + keyEvent.getSource());
        }
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // not used
    }

    @Override
    public void paintComponent(final Graphics g) {
        super.paintComponent(g);
        // The hint is drawn after the default painting so the field's background does not cover
        // it.
        WidgetUtils.paintHintText(g, this, placeholder);
    }

    @Override
    public void addDocumentListener3(final DocumentListener documentListener) {
        // The listener is added to the document current at the time of the call.
        this.getDocument().addDocumentListener(documentListener);
    }

    @Override
    public String getValue() {
        return placeholder;
    }

    public void setPlaceholder(final String placeholder) {
        this.placeholder = placeholder;
    }

    @Override
    public JComponent getComponent() {
        return this;
    }
}
