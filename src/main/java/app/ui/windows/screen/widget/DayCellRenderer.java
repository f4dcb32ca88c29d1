/*
 * Draws each day cell of the calendar grid on a new label per call. The label shows the two-digit
 * day of the month. Days whose month differs from CalendarPanel.displayedMonth are greyed,
 * selected cells get the look-and-feel selection colours, and today is outlined.
 */
package app.ui.windows.screen.widget;

import java.awt.Color;
import java.awt.Component;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

import app.clinical.FuzzyDate;
import app.clinical.LookAndFeelSetup;

/**
 * Renders the day cells of the calendar table: days outside the displayed month are greyed,
 * the selected day is highlighted and today is outlined.
 *
 */

class DayCellRenderer implements TableCellRenderer {

    public DayCellRenderer(CalendarPanel outer) {
        this.outer = outer;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        JLabel result = new JLabel();

        result.setVerticalAlignment(SwingConstants.CENTER);
        result.setHorizontalAlignment(SwingConstants.CENTER);
        result.setForeground(Color.black);
        // The empty border has the same 1-pixel width as today's line border, so outlining today
        // does not shift its text.
        result.setBorder(emptyBorder);
        result.setFont(table.getFont());

        FuzzyDate date = (FuzzyDate) value;
        if (date == null) {
            result.setText("");
            result.setOpaque(false);
            return result;
        }

        result.setText(date.format(dayFormat));

        // Only the month field is compared, not the year; the 42-day grid can never hold the same
        // month number from another year.
        if (date.get(Calendar.MONTH) != outer.displayedMonth.get(Calendar.MONTH)) {
            result.setForeground(Color.lightGray);
        }

        if (isSelected) {
            result.setBackground(LookAndFeelSetup.selectionBackground());
            result.setForeground(LookAndFeelSetup.selectionForeground());
            result.setOpaque(true);
        } else {
            result.setOpaque(false);
        }

        // today is fixed when this renderer is created, and CalendarPanel creates one renderer per
        // panel in configureTable.
        if (date.getDate().equals(today.getDate())) {
            result.setBorder(selectedBorder);
        }

        return result;
    }

    /**
     * "dd" pads single-digit days, so the fifth shows as 05.
     */
    private final SimpleDateFormat dayFormat = new SimpleDateFormat("dd");

    private final FuzzyDate today = FuzzyDate.today();

    private final Border selectedBorder = BorderFactory.createLineBorder(Color.black, 1);

    private final Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    final CalendarPanel outer;

}
