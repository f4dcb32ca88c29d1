/*
 * Shows a list of entries as a column of collapsed, expandable rows, each wrapping its entry in a
 * DtEventDecorator. The panel's preferred size is pinned to 1x1 while rows are added and released
 * in onBeforeShow, which accept also calls after a component is added so that the main screen can
 * lay out again.
 */
package app.clinical;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;

public abstract class EntryListPanel extends ScreenWidgetBase implements ComponentConsumer {
    public EntryListPanel() {
        try {
            initLayout();
        } catch (Throwable ex) {
            DiagnosticLog.logException(ex);
        }
    }

    private void initLayout() {
        setLayout(new ColumnWrapLayout(0, 0, 0, true, false));
    }

    public void addEntries(DataList entries, PatientRecord recordContext) {
        int size = entries.size();
        for (int i = 0; i < size; i++) {
            SummaryProvider provider = (SummaryProvider) entries.get(i);
            DtEventDecorator decorator = new DtEventDecorator(provider);
            ExpandableEntityRow row = new ExpandableEntityRow(decorator, this, recordContext, true);
            row.refresh();
            add(row);
            row.setExpanded(false);
            // Every row but the first gets a one-pixel top line, so three entries produce two
            // separators.
            if (i > 0) {
                row.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, RecordHeaderPanel.SEPARATOR_COLOR));
            }
        }
        // Stays at 1x1 until onBeforeShow clears it; an empty list hides the panel instead.
        setPreferredSize(new Dimension(1, 1));
        if (size == 0) {
            //  hide empty panel
            setVisible(false);
        }
    }

    @Override
    public void onBeforeShow() {
        super.onBeforeShow();
        setPreferredSize(null);
    }

    /**
     * @param added the component that was added
     */
    @Override
    public void accept(Component added) {
        validate();
        onBeforeShow();
        MainWindow.getVxScreen().validate();
    }
}
