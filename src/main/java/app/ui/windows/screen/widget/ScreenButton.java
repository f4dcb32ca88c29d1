/*
 * A JButton that reacts only while it has focus. It logs each press, saves any unsaved data-bound
 * widgets on its enclosing screen, then passes its action command to the nearest TextListener
 * ancestor. ENTER is bound to the same press and release actions as a click. With dispatch turned
 * off, the press is logged but the save and the forwarding are skipped, leaving the event to the
 * button's other ActionListeners.
 */
package app.ui.windows.screen.widget;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;

import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentListener;

import app.clinical.BaseFrame;
import app.clinical.DataConnect;
import app.clinical.DiagnosticLog;
import app.clinical.StringUtils;
import app.clinical.TextListener;
import app.clinical.UserActionLogger;

/**
 * Button that reacts to ENTER like a press and passes its action command to the nearest
 * TextListener ancestor after saving the data on its parent screen.
 *
 */

public class ScreenButton extends JButton implements ActionListener, ReadOnlyTarget, TextSource {

    public ScreenButton() {
        this(true);
    }

    public ScreenButton(boolean withSyncListener) {
        this("", withSyncListener);
    }

    public ScreenButton(String text) {
        this(text, true);
    }

    public ScreenButton(String text, boolean withSyncListener) {
        super(text);
        addActionListener(this);
        if (withSyncListener) {
            // created only for its effect on this button
            new ComponentSyncListener(this);
        }
        InputMap inputMap = this.getInputMap();
        // Maps ENTER down and up to the button's "pressed" and "released" actions, so Enter on a
        // focused button clicks it.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), "pressed");
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, true), "released");
    }
    
    @Override
    public void processKeyEvent(KeyEvent e) {
        super.processKeyEvent(e);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // An action fired while another component holds focus is dropped before it is logged.
        if (!hasFocus()) {
            return;
        }
        UserActionLogger.logButtonPress(this);
        if (!dispatchEnabled) {
            return;
        }
        String actionCommand = getActionCommand();

        Container parent = getParent();
        while (parent != null) {
            if (parent instanceof TextListener) {
                TextListener p = (TextListener) parent;
                // Saving comes before onText, so the handler sees committed values; with no
                // TextListener ancestor, nothing is saved or sent.
                saveParentScreen();
                p.onText(actionCommand);
                break;
            }
            parent = parent.getParent();
        }
    }

    /**
     * Save data on the parent screen, assuming we can find it.
     */
    private void saveParentScreen() {
        Container upLevel = getParent();
        // The screen root is the first BaseFrame, JLayeredPane or Dialog above the button.
        while (upLevel != null && !(upLevel instanceof BaseFrame) && !(upLevel instanceof JLayeredPane) && !(upLevel instanceof Dialog)) {
            upLevel = upLevel.getParent();
        }
        if (upLevel != null) {
            saveComponents(upLevel);
        } else {
            // With no such root, the component tree is dumped and the failure logged, and onText
            // still runs.
            WidgetUtils.dumpComponentTree((Component) this);
            DiagnosticLog.logWithHeader("Couldn't find parent screen for button: " + this.getActionCommand());
        }
    }

    /**
     * Recursively calls focusLost on all data connect components under a given parent that
     * haven't saved their data.
     */
    private void saveComponents(Container parent) {
        // Depth first: a container's children are checked before the container itself. Each
        // unsaved widget gets focusLost(null), so implementations must accept a null event.
        Component[] components = parent.getComponents();
        for (int i = 0; i < components.length; i++) {
            Component component = components[i];
            if (component instanceof Container) {
                saveComponents((Container) component);
            }
            if (component instanceof DataConnect && component instanceof FocusListener) {
                DataConnect widget = (DataConnect) component;
                FocusListener listener = (FocusListener) component;
                boolean saved = widget.getDataSaved();
                if (!saved) {
                    DiagnosticLog.logWithHeader("Component hadn't saved data, calling focusLost on " + component.getClass());
                    listener.focusLost(null);
                }
            }
        }
    }

    @Override
    public void addDocumentListener3(DocumentListener listener) {
    }

    @Override
    public String getValue() {
        // A button has no text value, so this always returns null.
        return null;
    }
    
    public boolean getDispatchEnabled() {
        return dispatchEnabled;
    }
    
    public void setDispatchEnabled(boolean value) {
        this.dispatchEnabled = value;
    }
    
    @Override
    public void setReadOnly(boolean readOnly) {
        this.setEnabled(!readOnly);
    }

    /**
     * Reset the preferred size when changing fonts if the button has both an icon and text.
     * 
     */
    @Override
    public void setFont(Font font) {
        super.setFont(font);
        boolean resetSize = hasIconAndText();
        if (resetSize) {
            // Clearing the preferred size makes the UI recompute it from the new font.
            this.setPreferredSize(null);
        }
    }

    private boolean hasIconAndText() {
        Icon icon = this.getIcon();
        String text = this.getText();
        return (icon != null && !StringUtils.isEmpty(text));
    }

    @Override
    public JComponent getComponent() {
        return this;
    }

    private boolean dispatchEnabled = true;
}
