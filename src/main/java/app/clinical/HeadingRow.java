/*
 * Row holding a single HTML heading label placed between administration rows; getEntity always
 * returns null, and any exception thrown while building the layout is logged instead of
 * propagating from the constructor.
 */
package app.clinical;

import java.awt.FlowLayout;

import app.ui.windows.screen.widget.ReusableLabel;

public final class HeadingRow
    extends SelectableWidget
{
  private final ReusableLabel label = new ReusableLabel();

  public HeadingRow()
  {
    super(false);
    try {
      buildLayout();
    }
    catch (Throwable t) {
      Log.logException(t);
    }
  }

  private void buildLayout()
  {
    setLayout(new FlowLayout(FlowLayout.LEFT));
    add(label);
  }

  public void setLabelText(String html)
  {
    label.setHtml(html, false);
  }

  public DoseEvent getAdministration()
  {
    return null;
  }

  @Override
  public Object getEntity()
  {
    return getAdministration();
  }
}
