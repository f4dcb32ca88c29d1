/*
 * Wait-dialog callback for a care plan summary tile: confirmed is set only in onDeactivate, when
 * the plan is amendable, so onActivate shows the tile's screen only after such a deactivation.
 */
package app.clinical;

import app.ui.windows.screen.widget.WidgetUtils;

class AmendCarePlanCallback
    implements Notifiable
{
  boolean confirmed;
  final CarePlanSummaryPanel panel;

  AmendCarePlanCallback(CarePlanSummaryPanel panel)
  {
    this.panel = panel;
    confirmed = false;
  }

  @Override
  public void onActivate()
  {
    if (this.confirmed) {
      MainWindow.getVxScreen().showScreen(panel.action);
    }
  }

  @Override
  public void onDeactivate()
  {
    if (this.panel.isAmendable()) {
      confirmed = true;
    }
    panel.applyBackground(WidgetUtils.WHITE_COLOR);
  }
}
