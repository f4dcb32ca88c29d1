/*
 * A radio button that, when actioned, asks its nearest RadioGroupPanel ancestor to save the
 * selection. setHtmlText wraps the text in HTML so it can wrap, and setFixedWidth then sizes the
 * button to a width. textKey orders buttons by their text.
 */
package app.ui.windows.screen.widget;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JRadioButton;
import javax.swing.text.View;

import app.clinical.FieldComparator;

/**
 * Radiobutton with text easily set to wrap using HTML.
 * 
 */

public class TextRadioButton extends JRadioButton implements ActionListener, ReadOnlyTarget {

    public TextRadioButton() {
        super();
        addActionListener(this);
    }

    public TextRadioButton(String text) {
        super(text);
        addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Only the nearest RadioGroupPanel is told; with none above, the action does nothing.
        Container ancestor = getParent();
        while (ancestor != null) {
            if (ancestor instanceof RadioGroupPanel) {
                RadioGroupPanel panel = (RadioGroupPanel) ancestor;
                panel.saveSelection();
                break;
            }
            ancestor = ancestor.getParent();
        }
    }
    
    @Override
    public void setReadOnly(boolean readOnly) {
        this.setEnabled(!readOnly);
    }
    
    /** Fixes the width and sizes the height to fit the wrapped HTML text. */
    public void setFixedWidth(int width) {
        // Swing keeps the HTML view under the "html" client property only when the text is HTML,
        // so setHtmlText must be called first.
        View view = (View) this.getClientProperty("html");
        view.setSize(width, 0);
        // The height is the larger of the wrapped text's height at this width and the current
        // preferred height, rounded up.
        int height = (int) Math.ceil(Math.max(view.getPreferredSpan(View.Y_AXIS), this.getPreferredSize().getHeight()));
        setPreferredSize(new Dimension(width, height));
    }
    
    /** Setting HTMLText also sets actionCommand to the plain text. */
    public void setHtmlText(String htmlText) {
        this.setText("<HTML>" + htmlText + "</HTML>");
        // The action command gets the text without the HTML tags.
        this.setActionCommand(htmlText);
    }
    
    public final static FieldComparator textKey = new RadioButtonTextKey();
    
}
