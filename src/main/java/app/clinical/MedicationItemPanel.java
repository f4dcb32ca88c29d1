/*
 * Builds a selectable row for a RepeatTemplate. It shows an icon on the left, an HTML full summary
 * and a subtitle side by side in the center, and a forward-arrow slot on the right. The subtitle
 * stacks the owning organisation name, the event location and a date-range line. All text and
 * icons are computed in the constructor and copied into the labels once by layoutComponents.
 * getEntity, getItem and getItemReference all return the same wrapped template.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class MedicationItemPanel extends SelectableWidget
{
    private RepeatTemplate item = null;
    private String title = "";
    private Icon icon = null;
    private String subtitle = "";
    private Icon forwardIcon = null;

    /**
     * Create a widget showing the given item.
     */

    public MedicationItemPanel(RepeatTemplate item, boolean selectable)
    {
        super(selectable);

        this.item = item;
        title = buildTitle();
        icon = IconFactory.recordIcon(item.getIcon(), false);
        subtitle = buildSubtitle();
        // forwardIcon is loaded here only to size forwardLabel; the label receives an icon only
        // when updateForwardIcon is called.
        forwardIcon = IconFactory.plainIcon("res\\windows\\misc\\", "forward.png");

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
        add(panel, BorderLayout.CENTER);
        panel.setLayout(new GridLayout(0, 2, 0, 0));
        panel.add(titleLabel);
        panel.add(subtitleLabel);
        panel.setOpaque(false);
        titleLabel.setText(title);
        titleLabel.layoutForWidth(300);
        subtitleLabel.setRawHtml(subtitle);
        subtitleLabel.layoutForWidth(300);
        add(forwardLabel, BorderLayout.EAST);
        // The label is sized to the icon's width and height, so the east column reserves room for
        // the arrow before any icon is set.
        forwardLabel.setPreferredSize(new Dimension(forwardIcon.getIconWidth(), forwardIcon.getIconHeight()));
    }

    private final ReusableLabel titleLabel = new ReusableLabel();
    private final ReusableLabel iconLabel = new ReusableLabel();
    private final BasePanel panel = new BasePanel();
    private final ReusableLabel subtitleLabel = new ReusableLabel();
    private final ReusableLabel forwardLabel = new ReusableLabel();

    /**
     * Return the organisation, event and date range text for the subtitle.
     */

    private String buildSubtitle()
    {
        FuzzyDate dateTime2 = item.getStartDate();
        FuzzyDate dateTime22 = item.getEndDate();
        String s = DateTime2.formatDateStyle(dateTime2, 1);
        StringBuilder s2 = new StringBuilder();
        s2.append("<HTML>");
        // getOwningOrganisation and getEvent are dereferenced directly, so a template needs both.
        // Each non-empty line is HTML-escaped and followed by a line break. For example, an
        // organisation "A & B" becomes "A &amp; B" plus a break, and an empty location adds
        // nothing.
        String s5 = item.getOwningOrganisation().getName();
        if (!StringUtils.isEmpty(s5))
        {
            s5 = HtmlText.escapeHtml(s5);
            StringUtils.appendText(s2, s5, true);
            StringUtils.appendLineBreak(s2);
        }
        s5 = item.getEvent().getLocationName();
        if (!StringUtils.isEmpty(s5))
        {
            s5 = HtmlText.escapeHtml(s5);
            StringUtils.appendText(s2, s5, true);
            StringUtils.appendLineBreak(s2);
        }
        // The date line follows the same four cases as the care plan item row. It gives "Starts
        // X", "Ends Y", "X - Y (N days)" with days counted in 86400000 ms units, or nothing when
        // neither date is usable.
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


    /**
     * Return something to use for the main panel text.
     */

    private String buildTitle()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<HTML>");
        item.appendFullSummary(stringBuilder);
        stringBuilder.append("</HTML>");
        return stringBuilder.toString();
    }

    /**
     * Returns the same HTML as buildTitle, for callers outside this class.
     */
    public String buildDescription()
    {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("<HTML>");
        item.appendFullSummary(stringBuilder);
        stringBuilder.append("</HTML>");
        return stringBuilder.toString();
    }

    public void updateForwardIcon()
    {
        Icon icon = IconFactory.plainIcon("res\\windows\\misc\\", "forward.png");
        forwardLabel.setIcon(icon);
    }

    public RepeatTemplate getItemReference()
    {
        return item;
    }

    public RepeatTemplate getItem()
    {
        return item;
    }

    @Override
    public Object getEntity()
    {
        return getItem();
    }
}
