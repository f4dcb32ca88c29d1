/*
 * Abstract cell for one planner event, with a title and type icon on the left, description, notes
 * and tag lines in the middle, and a status icon on the right. Subclasses supply the event and
 * call layoutComponents before filling the labels through the setters. The selected flag only
 * changes how much height setDescription allows, so it must be set before the description.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.text.SimpleDateFormat;

import javax.swing.Icon;
import javax.swing.SwingConstants;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public abstract class PlannerEventCell extends BasePanel {

   /**
    * Shared formats: hours and minutes on a 24-hour clock, and day-month-year separated by dashes.
    */
   public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm");
   public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy");
   private boolean isSelected = false;

   public abstract PatientEvent getEvent();

   public abstract void setEvent(PatientEvent rotaEvent);

   public void layoutComponents() {
      setLayout(new BorderLayout(0, 0));
      setFocusable(true);
      setBackground(WidgetUtils.WHITE_COLOR);

      // A fixed width of 60 pixels keeps the title column the same across cells; the height of 1
      // leaves the row height to the other components.
      titleLabel.setPreferredSize(new Dimension(60, 1));
      titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
      textPanel.setOpaque(false);
      iconPanel.setOpaque(false);
      statusIconLabel.setOpaque(false);

      textPanel.setLayout(new ColumnWrapLayout(0, 2, 2, true, false));

      add(iconPanel, BorderLayout.WEST);
      iconPanel.setLayout(new BorderLayout());
      iconPanel.add(titleLabel, BorderLayout.CENTER);
      iconPanel.add(iconLabel, BorderLayout.WEST);

      add(textPanel, BorderLayout.CENTER);
      textPanel.add(descriptionLabel);
      textPanel.add(notesLabel);
      textPanel.add(tagLabel);

      // The EAST slot keeps the status icon at its preferred width, while the text panel takes the
      // remaining space.
      add(statusIconLabel, BorderLayout.EAST);
   }
   private final ReusableLabel titleLabel = new ReusableLabel();
   private final ReusableLabel iconLabel = new ReusableLabel();
   private final BasePanel iconPanel = new BasePanel();
   private final BasePanel textPanel = new BasePanel();
   private final ReusableLabel descriptionLabel = new ReusableLabel();
   private final ReusableLabel notesLabel = new ReusableLabel();
   private final ReusableLabel tagLabel = new ReusableLabel();
   private final ReusableLabel statusIconLabel = new ReusableLabel();

   public void setTitleFont() {
      Font font = titleLabel.getFont();
      // Only the size changes, to 16; the label keeps its current style.
      font = font.deriveFont(16f);
      titleLabel.setFont(font);
   }

   public void setDetailFont() {
      Font font = descriptionLabel.getFont();
      // The description becomes bold at size 16.
      font = font.deriveFont(Font.BOLD, 16f);
      descriptionLabel.setFont(font);
   }

   public static Icon getTypeIcon(int type, int size) {
      // Type 33 gets the appointments icon and type 1 the visits icon. A size of -1 returns the
      // icon at its own size, and any other size scales it to a square of that side. Other types
      // are logged and return null.
      if (type == 33) {
         if (size == -1) {
            return IconFactory.plainIcon("res\\windows\\homeScreen\\", "appointments.png");
         }
         return IconFactory.sizedIcon("res\\windows\\homeScreen\\", "appointments.png", size, size);
      } else if (type == 1) {
         if (size == -1) {
            return IconFactory.plainIcon("res\\windows\\homeScreen\\", "visits.png");
         }
         return IconFactory.sizedIcon("res\\windows\\homeScreen\\", "visits.png",  size, size);
      } else {
         DiagnosticLog.logErrorMessage("Unnexpected type for planner events " + type);
         return null;
      }

   }

   public void setTitle(String title) {
      titleLabel.setText(title);
   }

   public void setIcon(Icon icon) {
      iconLabel.setIcon(icon);
   }

   public void setDescription(String eventDescription) {
      this.descriptionLabel.setText(eventDescription);
      // Text is fitted to 250 pixels wide and 25 high, or 75 high when the cell is selected; for
      // example, a selected cell allows three times the height.
      int maxHeight = 25;
      if (isSelected()) {
         maxHeight = maxHeight * 3;
      }
      this.descriptionLabel.fitText(eventDescription, 250, maxHeight);
   }

   public void setStatusIcon(Icon icon) {
      statusIconLabel.setIcon(icon);
   }

   public void setNotes(String eventNotes) {
      // eventNotes must not be null because it is trimmed first. Blank notes clear the label;
      // other notes are fitted to 260 by 35.
      String notesToUse = eventNotes.trim();
      if (StringUtils.isBlank(notesToUse) == false) {
         notesLabel.fitText(notesToUse, 260, 35.0);
      } else {
         notesLabel.setText("");
      }
   }

   public boolean isSelected() {
      return isSelected;
   }

   public void setSelected(boolean aFlag) {
      // Only the flag changes; the description's height limit is applied on the next
      // setDescription call.
      this.isSelected = aFlag;
   }
}
