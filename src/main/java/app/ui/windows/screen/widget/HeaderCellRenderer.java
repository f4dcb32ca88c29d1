/*
 * Draws each weekday heading of the calendar as a centred black label on white, with the heading
 * value's text. CalendarPanel installs a new instance on every column after each model change,
 * because the columns are rebuilt then.
 */
package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

class HeaderCellRenderer extends DefaultTableCellRenderer {

    public HeaderCellRenderer(CalendarPanel outer) {
        super();
        this.outer = outer;
        label.setVerticalAlignment(SwingConstants.CENTER);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setForeground(Color.black);
        label.setBackground(Color.white);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        // One label serves every call, with its text replaced each time; the header value must be
        // non-null.
        String text = value.toString();
        label.setText(text);
        return label;
    }

    private JLabel label = new JLabel();

    final CalendarPanel outer;
    
}
