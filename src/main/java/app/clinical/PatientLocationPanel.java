/*
 * Card that shows a patient's recorded location as wrapped 16-point HTML text: any notes first,
 * then the address on one line, after a "Patient location:" prefix.
 */
package app.clinical;

import java.awt.BorderLayout;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class PatientLocationPanel extends BasePanel
  {
  public PatientLocationPanel()
    {
    try
      {
      buildLayout();
      WidgetUtils.setFontSize( textLabel, 16.0F);
      }
    catch (Throwable e)
      {
      DiagnosticLog.logException(e);
      }
    }

  private final ReusableLabel textLabel = new ReusableLabel();

  private void buildLayout()
    {
    setLayout(new BorderLayout(0, 0));
    add(textLabel, BorderLayout.CENTER);
    }

  /**
   * Null notes become empty, and trim then removes the leading newline. So with no notes the text
   * is only the address: "" + "\n" + address trims to the address alone.
   */
  public void bind(OohCasePatientLocation location, int width)
    {
    AddressEntity address = location.getLocationName();
    String notes = location.getNotes();
    if (notes == null)
      notes = "";
    String fullText = (notes + "\n" + address.getSingleLine()).trim();
    String html = StringUtils.toHtml("Patient location: " + fullText);
    
    textLabel.setRawHtml(html);
    textLabel.layoutForWidth(width);
    }
  }
