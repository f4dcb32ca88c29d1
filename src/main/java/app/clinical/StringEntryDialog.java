package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Modal dialog asking for one line of text. OK passes the text to the callback; with an error
 * text given, a blank entry shows that error instead and the dialog stays open.
 */
public class StringEntryDialog {
    private final JDialog dialog;
    private final JTextField field = new JTextField(30);
    private final JLabel errorLabel = new JLabel(" ");
    private final String emptyError;
    private final int maxLength;
    private final Callback callback;

    private StringEntryDialog(String title, String message, String hint, String emptyError, String value, int maxLength, Callback callback) {
        this.emptyError = emptyError;
        this.maxLength = maxLength;
        this.callback = callback;
        Window owner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        dialog = new JDialog(owner, title, JDialog.DEFAULT_MODALITY_TYPE);
        JPanel content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(new JLabel("<html>" + HtmlText.textToHtmlWithBreaks(message) + "</html>"));
        field.setText(value == null ? "" : value);
        field.setToolTipText(hint);
        content.add(field);
        errorLabel.setForeground(Color.RED);
        content.add(errorLabel);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton ok = new JButton(TranslationCalls.translate("OK"));
        JButton cancel = new JButton(TranslationCalls.translate("Cancel"));
        ok.addActionListener(e -> submit());
        field.addActionListener(e -> submit());
        cancel.addActionListener(e -> close());
        buttons.add(ok);
        buttons.add(cancel);
        dialog.getContentPane().add(content, BorderLayout.CENTER);
        dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
    }

    /**
     * Asks for text under a message.
     *
     * @param emptyError shown when OK is pressed on a blank entry; blank to accept a blank entry
     * @param value      the text the field starts with
     * @param maxLength  the most characters the entry may have
     */
    public static StringEntryDialog show(String title, String message, String hint, String emptyError, String value, int maxLength, Callback callback) {
        StringEntryDialog entry = new StringEntryDialog(title, message, hint, emptyError, value, maxLength, callback);
        entry.dialog.setVisible(true);
        return entry;
    }

    /** Asks for text under a message, starting empty; a blank entry is accepted. */
    public static StringEntryDialog show(String title, String message, String hint, int maxLength, Callback callback) {
        return show(title, message, hint, "", "", maxLength, callback);
    }

    /** The checks OK runs: an error message, or null when the text may be taken. */
    static String check(String text, String emptyError, int maxLength) {
        if (text.trim().isEmpty() && !StringUtils.isBlank(emptyError)) {
            return emptyError;
        }
        if (maxLength > 0 && text.length() > maxLength) {
            return TranslationCalls.translateWithArg("Enter at most {0} characters", (Object) Integer.valueOf(maxLength));
        }
        return null;
    }

    private void submit() {
        String text = field.getText();
        String error = check(text, emptyError, maxLength);
        if (error != null) {
            errorLabel.setText(error);
            return;
        }
        close();
        callback.accept(text);
    }

    public void close() {
        dialog.setVisible(false);
        dialog.dispose();
    }
}
