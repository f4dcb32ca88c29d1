/*
 * Shows one centred date in a label framed by pale-blue bands above and below; the constructor
 * builds and styles it once, and each setDate call replaces the text.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public final class DateHeaderPanel extends BasePanel {

   public DateHeaderPanel() {
      try {
         // The layout is built before the font is changed. Any failure is logged rather than
         // thrown, which can leave the panel partly built.
         buildLayout();
         WidgetUtils.setFontSize((Component) dateLabel, 16f);
      } catch (Throwable t) {
         DiagnosticLog.logException(t);
      }
   }

   private void buildLayout() {
      setLayout(new BorderLayout());
      add(dateLabel, BorderLayout.CENTER);

      setBorder(BorderFactory.createMatteBorder(5, 0, 5, 0, WidgetUtils.PALE_BLUE_COLOR));

      // In the CENTER slot the label is stretched to fill, so this preferred size mainly sets the
      // panel's height of 25 pixels.
      dateLabel.setPreferredSize(new Dimension(10, 25));
      dateLabel.setForeground(WidgetUtils.DARK_BLUE_COLOR);
      dateLabel.setHorizontalAlignment(SwingConstants.CENTER);
   }
   private final ReusableLabel dateLabel = new ReusableLabel();

   public void setDate(FuzzyDate dateAdded) {
      // The date goes through FuzzyDate.format with the fixed argument 1 before it is displayed.
      String prettyDate = FuzzyDate.format(dateAdded, 1);
      dateLabel.setText(prettyDate);
   }
}
