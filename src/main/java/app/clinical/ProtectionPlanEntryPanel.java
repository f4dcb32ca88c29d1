/*
 * Draws one child-at-risk status record as a bordered card, with the date on the left, escaped
 * comments in the middle and a protection plan icon on the right. Records where isAtRisk is true
 * get a background blended from dark blue and white. Others get white and a grey-tinted icon, and
 * clicking the icon shows a message saying which case applies.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;
import javax.swing.border.Border;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class ProtectionPlanEntryPanel extends BasePanel implements MouseListener
  {
  private ChildAtRiskStatus plan = null;

  private static final Color activeBackground = WidgetUtils.blendColors(WidgetUtils.DARK_BLUE_COLOR, Color.white, 1, 13);
  private static final Color inactiveBackground = Color.white;

  public ProtectionPlanEntryPanel(ChildAtRiskStatus aPlan)
    {
    this.plan = aPlan;
    this.buildUi();
    }

  private void buildUi()
    {
    this.setBorder(WidgetUtils.defaultBorder());

    setLayout(new BorderLayout());

    if (this.plan.isAtRisk())
      this.setBackground(activeBackground);
    else
      this.setBackground(inactiveBackground);

    ReusableLabel dateLabel = new ReusableLabel("<HTML>" + this.plan.getDateText() + "</HTML>");
    // Only one edge flag is set, giving the date label a single edge with 10 pixels of padding to
    // set it apart from the comments.
    Border border = WidgetUtils.edgeWithPadding(false, false, false, true, 10);
    dateLabel.setBorder(border);
    add(dateLabel, BorderLayout.WEST);

    String comments = plan.getComments();
    ReusableLabel commentsPanel = new ReusableLabel();

    StringBuffer buffer = new StringBuffer("<HTML>");
    buffer.append("<P>");
    // Comments are escaped before going into the HTML string, so markup characters in them show as
    // text; empty comments show a grey placeholder instead.
    if (StringUtils.isEmpty(comments))
      buffer.append("<FONT COLOR=\"GRAY\">No description recorded.</FONT>");
    else
      buffer.append(HtmlText.escapeHtml(comments));
    buffer.append("</P></HTML>");
    commentsPanel.setText(buffer.toString());
    border = WidgetUtils.defaultPaddingBorder();
    commentsPanel.setBorder(border);

    this.add(commentsPanel, BorderLayout.CENTER);

    String resourceFolder = "res\\windows\\patientRecord\\";
    String planIconName = "protectionPlan.png";

    Color iconColor = null;

    // Only records not at risk get the grey tint; at-risk records pass null to tintedIcon.
    if (!this.plan.isAtRisk())
      iconColor = new Color(192, 192, 192);

    Icon icon = IconFactory.tintedIcon(resourceFolder, planIconName, iconColor);

    ReusableLabel label = new ReusableLabel(icon);
    // The listener sits on the icon label only, so clicks elsewhere on the card do nothing.
    label.addMouseListener(this);

    add(label, BorderLayout.EAST);
    }

  @Override
  public void mouseClicked(MouseEvent e)
    {
    if (this.plan.isAtRisk())
      WidgetUtils.showMessage("Person was on a protection plan at this time.");
    else
      WidgetUtils.showMessage("Person was not on a protection plan at this time.");
    }

  /**
   * Empty because MouseListener requires these methods, but only clicks are handled.
   */
  @Override
  public void mousePressed(MouseEvent e)
    {
    }

  @Override
  public void mouseReleased(MouseEvent e)
    {
    }

  @Override
  public void mouseEntered(MouseEvent e)
    {
    }

  @Override
  public void mouseExited(MouseEvent e)
    {
    }
  }
