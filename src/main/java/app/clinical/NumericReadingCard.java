/*
 * Shows one reading chosen on the graph screen as a 170 by 70 card labelled with the code's
 * description and the code itself. Deleting the card hands the item back to that screen, which
 * removes the card and redraws the chart.
 */
package app.clinical;

import app.ui.windows.screen.widget.AutoHeightPanel;
import app.ui.windows.screen.widget.BasePanel;
import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.border.EmptyBorder;

/**
 * A numeric reading selected on the graph screen; deleting it removes it from the graph.
 */
public class NumericReadingCard extends BasePanel implements DeletableContent {

    private CodedItem item = null;
    private NumericGraphScreen graph = null;


    public NumericReadingCard(CodedItem item, NumericGraphScreen graph) {
        this.item = item;
        this.graph = graph;
        // item must already be set here, because initLayout reads its code for the label. label is
        // a field initialiser and so already exists.
        initLayout();
    } // NumericReadingCard


    private void initLayout() {
        setLayout(new BorderLayout());
        setPreferredSize(new Dimension(170, 70));

        label.setBorder(new EmptyBorder(10, 7, 4, 15));
        add(label, BorderLayout.CENTER);

        String code = item.getCode();
        String name = ReadCode.lookupDescription(code);
        // The whole 'name (code)' text is escaped as one string before it goes into the label.
        String html = HtmlText.escapeHtml(name + " (" + code  + ")");
        label.setText(html);
    } // initLayout


    private final AutoHeightPanel label = new AutoHeightPanel();


    public CodedItem getItem() {
        return item;
    } // getItem


    @Override
    public boolean getDeleteButtonVisible() {
        return true;
    }

    @Override
    public void onDelete() {
        graph.removeNumericCard(item);
    }
}
