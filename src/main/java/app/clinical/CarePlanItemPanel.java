/*
 * Builds a selectable list row for a MedicationRecord, with an icon on the left and an HTML title
 * and a date-range subtitle side by side to its right. The constructor first computes the title,
 * icon and subtitle into fields. layoutComponents then copies those fields into the labels, so
 * they must be set before layout runs. getEntity hands the wrapped record back to SelectableWidget
 * callers.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanItemPanel extends SelectableWidget
{
    private MedicationRecord item = null;
    private String title = "";
    private Icon icon = null;
    private String subtitle = "";

    /**
     * Create a widget showing the given item.
     */

    public CarePlanItemPanel(MedicationRecord item, boolean selectable)
    {
        super(selectable);

        this.item = item;
        // The title and subtitle are built before layoutComponents because layout copies these
        // strings into the labels only once; nothing in this class pushes later changes to the
        // labels.
        title = buildTitle();
        icon = IconFactory.recordIcon(item.getIcon(), false);
        subtitle = buildSubtitle();

        setBackground(WidgetUtils.WHITE_COLOR);
        setFocusable(selectable);
        layoutComponents();
    }

    /**
     * Lay the components out ready for use.
     */

    private void layoutComponents()
    {
        setLayout(new BorderLayout(10, 5));
        add(iconLabel, BorderLayout.WEST);
        iconLabel.setIcon(icon);
        add(textPanel, BorderLayout.CENTER);
        // With zero rows and two columns, GridLayout adds rows as needed, so the title and
        // subtitle labels sit side by side in a single row.
        textPanel.setLayout(new GridLayout(0, 2, 0, 0));
        textPanel.add(titleLabel);
        textPanel.add(subtitleLabel);
        textPanel.setOpaque(false);
        titleLabel.setText(title);
        titleLabel.layoutForWidth(300);
        subtitleLabel.setRawHtml(subtitle);
        subtitleLabel.layoutForWidth(300);
    }

    private final ReusableLabel titleLabel = new ReusableLabel();
    private final ReusableLabel iconLabel = new ReusableLabel();
    private final BasePanel textPanel = new BasePanel();
    private final ReusableLabel subtitleLabel = new ReusableLabel();

    /**
     * Return something to use for the main panel text.
     */

    private String buildTitle()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<HTML>");
        item.appendSummary(stringBuilder, true);
        stringBuilder.append("</HTML>");
        return stringBuilder.toString();
    }

    /**
     * Return the date range text for the subtitle.
     */

    private String buildSubtitle()
    {
        FuzzyDate dateTime2 = item.getStartDate();
        FuzzyDate dateTime22 = item.getEndDate();
        String s = DateTime2.formatDateStyle(dateTime2, 1);
        StringBuilder s2 = new StringBuilder();
        s2.append("<HTML>");
        // A date counts only if isNullOrSpecial rejects it. The four cases give "Starts X", "Ends
        // Y", "X - Y (N days)" or an empty <HTML></HTML> when neither date is usable.
        boolean flag = !DateTime2.isNullOrSpecial(dateTime2);
        boolean flag1 = !DateTime2.isNullOrSpecial(dateTime22);
        if (flag && !flag1)
            s2.append("Starts ");
        if (flag)
            s2.append(s);
        if (!flag && flag1)
        {
            String s3 = DateTime2.formatDateStyle(dateTime22, 1);
            s2.append("Ends ");
            s2.append(s3);
        }
        if (flag && flag1)
        {
            String s4 = DateTime2.formatDateStyle(dateTime22, 1);
            // 86400000 is the number of milliseconds in a day (24×60×60×1000). For example, dates
            // ten days apart append " (10 days)" after the end date.
            long l = DateTime2.daysBetween(dateTime2, dateTime22, 86400000L);
            s2.append(" - ");
            s2.append(s4);
            s2.append(" (");
            s2.append(l);
            s2.append(" days)");
        }
        s2.append("</HTML>");
        return s2.toString();
    }

    public MedicationRecord getItem()
    {
        return item;
    }

    @Override
    public Object getEntity()
    {
        return getItem();
    }
}
