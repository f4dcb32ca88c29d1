/*
 * Clickable tile summarising a care plan: setContent fills the title, icon and summary text and
 * stores the screen to open and the plan. Entering the tile tints it mint and leaving restores
 * white. A click shows a wait dialog with an AmendCarePlanCallback, which reads the action field
 * and isAmendable and opens the screen only for a plan that has not ended.
 */
package app.clinical;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.Icon;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class CarePlanSummaryPanel
    extends BasePanel
    implements MouseListener
{
  /**
   * Package-visible and read by AmendCarePlanCallback; null until setContent runs.
   */
  RecordScreen action = null;
  private CarePlan carePlan = null;

  private final BasePanel titleBar = new BasePanel();
  private final ReusableLabel titleLabel = new ReusableLabel();
  private final ReusableLabel summaryLabel = new ReusableLabel();

  public CarePlanSummaryPanel()
  {
    super();
    initComponents();
    addMouseListener(this);
  }

  private void initComponents()
  {
    setLayout(new LayoutSpec());
    add(titleBar);
    titleBar.add(titleLabel);
    titleLabel.setText("Title goes here");
    summaryLabel.setText("Summary Text goes here");
    add(summaryLabel);
  }

  public void setContent(String title, Icon icon, String summary,
                         RecordScreen action, CarePlan carePlan)
  {
    this.action = action;
    this.carePlan = carePlan;
    WidgetUtils.setFontSize(titleLabel, 32.0F);
    WidgetUtils.setFontStyle(titleLabel, Font.BOLD);
    WidgetUtils.setFontSize(summaryLabel, 16.0F);
    titleLabel.setText(title);
    titleLabel.setIcon(icon);
    summaryLabel.setText(summary);
    // Lays the summary text out for a width of 250.
    summaryLabel.layoutForWidth(250);
  }

  /**
   * Colours the panel, title bar and both labels together so the whole tile changes colour at
   * once.
   */
  void applyBackground(Color color)
  {
    setBackground(color);
    titleBar.setBackground(color);
    titleLabel.setBackground(color);
    summaryLabel.setBackground(color);
  }

  @Override
  public void mouseClicked(MouseEvent e)
  {
    MainWindow.showWaitDialog(this, new AmendCarePlanCallback(this));
  }

  /**
   * Needs setContent to have set the plan first. Each call for an ended plan also shows a warning
   * dialog.
   */
  final boolean isAmendable()
  {
    if (carePlan.isEnded()) {
      MessageDialog.showWarning("You cannot amend an ended care plan.");

      return false;
    }
    return true;
  }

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
    applyBackground(WidgetUtils.MINT_COLOR);
  }

  @Override
  public void mouseExited(MouseEvent e)
  {
    applyBackground(WidgetUtils.WHITE_COLOR);
  }
}
