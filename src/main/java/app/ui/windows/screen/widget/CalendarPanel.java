/*
 * Month-view date picker, normally shown inside a popup opened by showPopup. renderMonth fills a
 * table with six Monday-first weeks of FuzzyDate values and moves displayedMonth to the first of
 * the shown month. DayCellRenderer reads displayedMonth to grey days from other months. The arrow
 * buttons only redraw the grid. A day click, Today or Clear commits a value through the
 * DateField's commitText, and the popup closes only when that commit succeeds. showPopup must show
 * the popup before adjustRowHeight runs, because the row height is derived from the viewport's
 * laid-out height.
 */
package app.ui.windows.screen.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.Beans;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.FuzzyDate;
import app.clinical.IconFactory;
import app.clinical.MainWindow;

public class CalendarPanel extends BasePanel implements ActionListener, MouseListener {

    /**
     * The popup may be null; hidePopup then does nothing.
     */
    public CalendarPanel(DateField dateListener, JPopupMenu popup) {
        super();
        this.dateListener = dateListener;
        this.popup = popup;
        buildLayout();
        // Under a GUI designer only the layout is built; table setup, the first render, listeners
        // and icons are skipped.
        if (!Beans.isDesignTime()) {
            configureTable();
            // A shift of zero renders the month of displayedMonth, which is today at construction,
            // with no cell selected.
            shiftMonth(0);
            WidgetUtils.setFontSize((Component) monthLabel, 16f);
            WidgetUtils.setFontSize((Component) todayButton, 11f);
            WidgetUtils.setFontSize((Component) clearButton, 11f);
            todayButton.addActionListener(this);
            clearButton.addActionListener(this);
            prevMonthButton.addActionListener(this);
            prevYearButton.addActionListener(this);
            nextMonthButton.addActionListener(this);
            nextYearButton.addActionListener(this);
            prevMonthButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "ArrowLeft_Small.gif"));
            prevYearButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "ArrowLeft.gif"));
            nextMonthButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "ArrowRight_Small.gif"));
            nextYearButton.setIcon(IconFactory.plainIcon("res\\windows\\misc\\", "ArrowRight.gif"));
        }
    }

    private void buildLayout() {
        // The navigation row goes north, the button row south and the day table fills the centre,
        // with 5 pixels between rows.
        setLayout(new BorderLayout(0, 5));
        setPreferredSize(new Dimension(300, 300));

        buttonPanel.setOpaque(false);
        add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        // The three glues share spare width equally, spacing the two fixed 70x40 buttons evenly
        // across the row.
        buttonPanel.add(leftGlue);

        // With dispatch off, ScreenButton still logs the press but does not forward its command to
        // a TextListener ancestor, so this panel's actionPerformed alone handles the click; the
        // same holds for the other buttons here.
        todayButton.setDispatchEnabled(false);
        todayButton.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        todayButton.setPreferredSize(new Dimension(70, 40));
        todayButton.setMaximumSize(new Dimension(70, 40));
        todayButton.setMinimumSize(new Dimension(70, 40));
        todayButton.setTitle("Today");
        buttonPanel.add(todayButton);

        buttonPanel.add(middleGlue);

        clearButton.setDispatchEnabled(false);
        clearButton.setAlignmentY(Component.BOTTOM_ALIGNMENT);
        clearButton.setPreferredSize(new Dimension(70, 40));
        clearButton.setMaximumSize(new Dimension(70, 40));
        clearButton.setMinimumSize(new Dimension(70, 40));
        clearButton.setTitle("Clear");
        buttonPanel.add(clearButton);

        buttonPanel.add(rightGlue);

        prevMonthButton.setDispatchEnabled(false);
        prevMonthButton.setPreferredSize(new Dimension(40, 40));

        navPanel.setOpaque(false);
        add(navPanel, BorderLayout.NORTH);
        navPanel.setLayout(new BorderLayout(0, 0));

        nextMonthButton.setDispatchEnabled(false);
        nextMonthButton.setPreferredSize(new Dimension(40, 40));

        monthLabel.setHorizontalAlignment(SwingConstants.CENTER);
        navPanel.add(monthLabel, BorderLayout.CENTER);

        tablePanel.setOpaque(false);
        add(tablePanel);
        tablePanel.setLayout(new BorderLayout(0, 0));

        scrollPane.setViewportView(table);
        scrollPane.setBorder(null);
        // Scroll bars are never shown; adjustRowHeight instead sizes the rows so the six weeks
        // fill the viewport.
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        tablePanel.add(scrollPane, BorderLayout.CENTER);

        eastPanel.setLayout(eastLayout);
        eastPanel.setOpaque(false);

        navPanel.add(eastPanel, BorderLayout.EAST);

        nextYearButton.setDispatchEnabled(false);
        nextYearButton.setPreferredSize(new Dimension(40, 40));

        eastPanel.add(nextMonthButton);
        eastPanel.add(nextYearButton);

        westPanel.setLayout(westLayout);
        westPanel.setOpaque(false);

        navPanel.add(westPanel, BorderLayout.WEST);

        prevYearButton.setDispatchEnabled(false);
        prevYearButton.setPreferredSize(new Dimension(40, 40));

        // The year button is added first so it sits outermost on the left, mirroring the east
        // panel, where next year comes last.
        westPanel.add(prevYearButton);

        westPanel.add(prevMonthButton);
    }

    private final BasePanel tablePanel = new BasePanel();

    private final BasePanel navPanel = new BasePanel();

    private final BasePanel buttonPanel = new BasePanel();

    private final JTable table = new JTable();

    private final TitledIconButton todayButton = new TitledIconButton(11f);

    private final TitledIconButton clearButton = new TitledIconButton(11f);

    private final ScreenButton prevMonthButton = new ScreenButton("");

    private final ScreenButton nextMonthButton = new ScreenButton("");

    private final ReusableLabel monthLabel = new ReusableLabel("Month + Year");

    private final JScrollPane scrollPane = new JScrollPane();

    private final Component leftGlue = Box.createHorizontalGlue();

    private final Component middleGlue = Box.createHorizontalGlue();

    private final Component rightGlue = Box.createHorizontalGlue();

    private final ScreenButton prevYearButton = new ScreenButton("");

    private final ScreenButton nextYearButton = new ScreenButton("");

    private final BasePanel westPanel = new BasePanel();

    private final BasePanel eastPanel = new BasePanel();

    private final FlowLayout eastLayout = new FlowLayout(FlowLayout.CENTER, 0, 0);

    private final FlowLayout westLayout = new FlowLayout(FlowLayout.CENTER, 0, 0);

    /**
     * Single-cell selection lets a click identify exactly one day through getSelectedRow and
     * getSelectedColumn.
     */
    private void configureTable() {
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.setOpaque(false);
        table.setRowSelectionAllowed(false);
        table.setCellSelectionEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.addMouseListener(this);
        // Registered for Object so that it covers the FuzzyDate column class reported by
        // CalendarTableModel, since JTable searches superclasses for a default renderer.
        table.setDefaultRenderer(Object.class, new DayCellRenderer(this));
        WidgetUtils.setFontSize((Component) table, 16f);
    }

    /**
     * Splits the viewport height evenly over the rows, dropping the remainder: a 245-pixel
     * viewport over 6 rows gives rows of 40 pixels. It needs a rendered model with rows, and it
     * needs a laid-out viewport, which is why showPopup calls it after show.
     */
    public void adjustRowHeight() {
        int viewHeight = scrollPane.getViewport().getHeight();
        int rowCount = table.getRowCount();
        int rowHeight = viewHeight / rowCount;
        table.setRowHeight(rowHeight);
    }

    /**
     * Moves the grid to the month of date and selects that day. The shift passed on is the negated
     * FuzzyDate.monthsBetween(date, displayedMonth). A null date gives a shift of 0, redrawing the
     * current month with nothing selected.
     */
    public void setDate(FuzzyDate date) {
        int monthsDifference = 0;
        if (date != null) {
            monthsDifference = -1 * FuzzyDate.monthsBetween(date, displayedMonth);
        }
        renderMonth(monthsDifference, date);
    }

    private void shiftMonth(int monthDiff) {
        renderMonth(monthDiff, null);
    }

    /**
     * Every render builds a fresh model and reapplies the header renderers, so the previous
     * month's rows are discarded rather than edited.
     */
    private void renderMonth(int monthDiff, FuzzyDate selectedDate) {
        String header = "Mon,Tue,Wed,Thu,Fri,Sat,Sun";
        CalendarTableModel model = new CalendarTableModel(this, header);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(displayedMonth.getDate());
        // The day is pinned to the 1st before the months are added, so displayedMonth always holds
        // the first of a month and the grid start can be found from it.
        calendar.set(Calendar.DATE, 1);
        calendar.add(Calendar.MONTH, monthDiff);
        displayedMonth = FuzzyDate.fromDate(calendar.getTime());
        String headerText = displayedMonth.format(MONTH_FORMAT);
        monthLabel.setText(headerText);

        // Steps back to the Monday on or before the 1st, matching the Monday-first header; if the
        // 1st is a Thursday, this moves back three days, and if it is a Monday, nothing moves.
        while (calendar.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }

        int daysInWeek = 7;
        int selectedRow = -1;
        int selectedColumn = -1;
        // Six weeks cover any month: a 31-day month starting on a Sunday has the 1st in row one,
        // the 2nd to 29th in rows two to five, and the 30th and 31st in row six.
        int daysInMonthView = 42; // must be a multiple of days in week
        DataList days = new DataList();
        for (int i = 0; i < daysInMonthView; i++) {
            FuzzyDate thisDay = FuzzyDate.fromDate(new Date(calendar.getTimeInMillis()));
            days.add(thisDay);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            // A row is flushed each time seven days are collected; because 42 is a multiple of 7,
            // no partial row is left over.
            if (days.size() == daysInWeek) {
                model.addRow(days);
                days = new DataList();
            }
            // only select a cell if it matches the selected date
            boolean looking = selectedDate != null;
            // Only a day equal to selectedDate is selected; a date outside the 42 shown days
            // leaves the grid with no selection.
            if (looking && thisDay.equals(selectedDate)) {
                // Maps the linear index onto the grid: i = 17 gives row 2, column 3, the Thursday
                // of the third week.
                selectedRow = i / daysInWeek;
                selectedColumn = i % daysInWeek;
            }
        }

        table.setModel(model);

        if (selectedRow > -1 && selectedColumn > -1) {
            // The interval calls add to any existing selection, so it is cleared first to leave
            // exactly one selected cell.
            table.clearSelection();
            table.addRowSelectionInterval(selectedRow, selectedRow);
            table.addColumnSelectionInterval(selectedColumn, selectedColumn);
        }

        // setModel rebuilds the table's columns from the new model, so header renderers must be
        // set again after every render.
        TableColumnModel columnModel = table.getColumnModel();
        int columnCount = columnModel.getColumnCount();
        for (int i = 0; i < columnCount; i++) {
            TableColumn column = columnModel.getColumn(i);
            column.setHeaderRenderer(new HeaderCellRenderer(this));
        }

        table.doLayout();
        table.getTableHeader().setResizingAllowed(false);
        table.repaint();
    }

    /**
     * Year buttons shift by 12 months. Today and Clear commit a value; the four arrows only
     * redraw.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == prevMonthButton) {
            shiftMonth(-1);
        } else if (source == prevYearButton) {
            shiftMonth(-12);
        } else if (source == nextMonthButton) {
            shiftMonth(1);
        } else if (source == nextYearButton) {
            shiftMonth(12);
        } else if (source == todayButton) {
            selectDate(FuzzyDate.today());
        } else if (source == clearButton) {
            // Clear commits a null date through the same path as a chosen day.
            FuzzyDate selected = null;
            selectDate(selected);
        } else {
            DiagnosticLog.logErrorMessage("Unhandled button " + source + " actionCommand " + e.getActionCommand());
        }
    }

    /**
     * If commitText reports the value was not saved, the popup stays open so another day can be
     * chosen.
     */
    private void selectDate(FuzzyDate date) {
        boolean saved = dateListener.commitText(false, null, date);
        if (!saved) return;
        hidePopup();
    }

    private void hidePopup() {
        if (popup != null) {
            popup.setVisible(false);
        }
    }

    /**
     * Reads the table's current cell selection rather than the click point; under single selection
     * that is at most one cell, and its value is a FuzzyDate.
     */
    private void handleTableClick(MouseEvent e) {
        if (e.getSource() == table) {
            int rowIndex = table.getSelectedRow();
            int colIndex = table.getSelectedColumn();
            if (rowIndex > -1 && colIndex > -1) {
                Object value = table.getValueAt(rowIndex, colIndex);
                selectDate((FuzzyDate) value);
            }
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        handleTableClick(e);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    }

    @Override
    public void mouseEntered(MouseEvent e) {
    }

    @Override
    public void mouseExited(MouseEvent e) {
    }

    /**
     * The panel is created with the popup so a committed date can close it. The popup is
     * registered with MainWindow and shown at x, y relative to src. Only then are the rows sized.
     */
    public static void showPopup(DateField src, int x, int y) {
        JPopupMenu popup = new JPopupMenu();
        popup.setLayout(new BorderLayout(0, 0));
        popup.setBorder(BorderFactory.createLineBorder(Color.black, 1));
        CalendarPanel panel = new CalendarPanel(src, popup);
        popup.add(panel, BorderLayout.CENTER);
        MainWindow.releaseComponent(popup);
        MainWindow.getInstance().addPopup(popup);
        popup.show(src, x, y);
        panel.adjustRowHeight();
    }

    /**
     * Full month name followed by the four-digit year, used for the heading above the grid.
     */
    private static final SimpleDateFormat MONTH_FORMAT = new SimpleDateFormat("MMMM yyyy");

    /**
     * Receives every committed date, including null from Clear.
     */
    private DateField dateListener = null;

    private JPopupMenu popup = null;

    /**
     * Package-private so DayCellRenderer can compare each day's month with it; after any render it
     * holds the first day of the shown month.
     */
    FuzzyDate displayedMonth = FuzzyDate.today();
}
